/*
 * Picture or video item that PageListModel holds in both its picture and video lists.
 */
package com.melnotra.feiyi.ui.model;

public class Exhibition {

    /**
     * Type codes are strings, so compare type against them with equals, not ==.
     */
    public static final String PIC = "0";
    public static final String VIDEO = "1";

    public String detailId;
    public String type;
    public String title;
    public String imgPath;
    public String videoPath;
    public String favourType;
    public String firstFrameImgPath;
    public String content;

    /**
     * Prints only detailId and leaves out every other field.
     */
    @Override
    public String toString() {
        return "{" +
                "detailId:'" + detailId + '\'' +
                '}';
    }
}
