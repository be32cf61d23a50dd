/*
 * Activity entry that PageListModel keeps in its activity list. It holds public string fields and
 * a toString that prints them, skipping mapUrl when it is null.
 */
package com.melnotra.feiyi.ui.model;

public class Campaign {

    /**
     * Fixed status label; since status is a String, compare it with equals, because == only
     * compares references.
     */
    public static final String END = "已结束";

    public String name;//活动项目
    public String title;//名称
    public String status;
    public String imgUrl;//图片地址
    public String address;//地址
    public String content;//活动简介

    public String applyTime;//报名时间
    public String matchTime;//活动时间
    public String detailId;//  	非遗项目id
    public String detailUrl;//   		h5访问地址
    public String favourType;//  		是否收藏
    public String contactPhone;//  	联系电话
    public String mapUrl;//  	地图定位信息

    /**
     * Only mapUrl is conditional: when it is null the whole segment is dropped, so the output runs
     * detailId:'7', detailUrl:'...'. Every other null field prints as 'null' in quotes.
     */
    @Override
    public String toString() {
        return "{" +
                "name:'" + name + '\'' +
                ", title:'" + title + '\'' +
                ", status:'" + status + '\'' +
                ", imgUrl:'" + imgUrl + '\'' +
                ", address:'" + address + '\'' +
                ", content:'" + content + '\'' +
                ", detailId:'" + detailId + '\'' +
                (mapUrl == null ? "" : ", mapUrl:'" + mapUrl + '\'') +
                ", detailUrl:'" + detailUrl + '\'' +
                ", applyTime:'" + applyTime + '\'' +
                ", matchTime:'" + matchTime + '\'' +
                ", favourType:'" + favourType + '\'' +
                ", contactPhone:'" + contactPhone + '\'' +
                '}';
    }
}
