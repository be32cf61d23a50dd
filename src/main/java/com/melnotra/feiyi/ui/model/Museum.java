/*
 * Venue record of public strings whose toString delegates to JsonUtil.serialize rather than
 * joining fields by hand. Output therefore follows whatever that serializer emits for this object.
 * The PageListModel lists for heritage visits and training schools hold these records.
 */
package com.melnotra.feiyi.ui.model;

import com.melnotra.feiyi.utils.network.JsonUtil;

/**
 * [, {"address":"地址","applyTime":"报名时间","content":"内容","detailId":"id","contactPhone":"活动电话","favourType":"否","imgUrl":"图片","matchTime":"比赛时间","title":"标题"}]
 */

public class Museum {

    public String address;
    public String applyTime;
    public String favourType;
    public String matchTime;
    public String status;
    public String name;
    public String contactPhone;//"联系电话"
    public String detailId;//"非遗项目id"
    public String imgUrl;//"图片"
    public String title;//"标题"
    public String detailUrl;//"h5访问地址"
    public String type;//"展览展示馆分类id 1传承人名录 2国家级非遗体验 3非遗传习所 4非遗专家 5省级"
    public String content;//展览介绍
    public String location;
    /**
     * Kept as text with the other fields; nothing in this class resolves it to an audio source.
     */
    public String audioIndex;//音频地址索引


    @Override
    public String toString() {
        return JsonUtil.serialize(this);
    }
}
