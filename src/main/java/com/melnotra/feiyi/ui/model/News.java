/*
 * News item with type, title, date, links, source and image path, plus a toString that prints all
 * eight fields.
 */
package com.melnotra.feiyi.ui.model;

/**
 * 资讯模型
 */

public class News {

    /**
     * Known type codes; type is a String, so match it against these with equals.
     */
    public static final String APP_TYPE_XWDT = "XWDT"; //新闻动态
    public static final String APP_TYPE_HDBB = "HDBB"; //活动报备

    public String type;
    public String title;
    public String pubDate;
    public String detailId;
    public String detailUrl;
    public String favourType;
    public String source;
    public String imagePath;

    /**
     * Uses = between names and values, unlike Campaign and ImageModel, which use a colon; nulls
     * print as 'null'.
     */
    @Override
    public String toString() {
        return "{" +
                "type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", pubDate='" + pubDate + '\'' +
                ", detailId='" + detailId + '\'' +
                ", detailUrl='" + detailUrl + '\'' +
                ", favourType='" + favourType + '\'' +
                ", source='" + source + '\'' +
                ", imagePath='" + imagePath + '\'' +
                '}';
    }
}
