/*
 * Record of eight public string fields with a toString that prints all of them in declaration
 * order.
 */
package com.melnotra.feiyi.ui.model;

public class Collection {
    public String type;
    public String title;
    public String imgUrl;
    public String content;
    public String detailId;
    public String detailUrl;
    public String favourType;
    public String contactPhone;

    /**
     * Each value is wrapped in single quotes, so a null prints as 'null' instead of being skipped.
     */
    @Override
    public String toString() {
        return "{" +
                "type:'" + type + '\'' +
                ", title:'" + title + '\'' +
                ", imgUrl:'" + imgUrl + '\'' +
                ", content:'" + content + '\'' +
                ", detailId:'" + detailId + '\'' +
                ", detailUrl:'" + detailUrl + '\'' +
                ", favourType:'" + favourType + '\'' +
                ", contactPhone:'" + contactPhone + '\'' +
                '}';
    }
}
