package com.melnotra.feiyi.ui.model;

/**
 * Plain holder for one activity; every field, including the times and phone, is kept as a String.
 */
public class ActivityDetail {
    //活动
    public String eventProject;//活动项目
    public String imgUrl;//活动图片URL
    public String title;//活动名称
    public String address;//活动地点
    public String sponsor;//主办单位
    public String applyTime;//报名时间
    public String matchTime;//比赛(举办)时间
    public String ticket;//门票情况
    public String contactPhone;//联系电话
    public String matchDetail;//参赛须知
    public String mapUrl;//地图坐标url
    public String detailUrl;//h5页面访问地址
}
