package com.melnotra.feiyi.ui.model;

import java.util.List;

/**
 * 非遗美食  底下附近的
 */
public class RestauranDetail {

    public List<ImageModel> pictureList;//图片列表 imgModel
    public String name;//名称
    public String content;// 简介
    public String address;//地址
    /**
     * offHours and phone are plain strings; no time or number format is enforced.
     */
    public String offHours;//打烊时间
    public String phone;//联系电话
    public String mapUrl;//地图定位信息
    public String imgNum;//图片个数
    public String favourType;//收藏情况
}
