/*
 * Serializable post whose type field holds the PIC or VIDEO code, with images nested as an
 * ImageModel list. PageListModel keeps these in its flickerExploreList. Serialization walks
 * imgList too, so the list object and each element must be serializable or writing a Live fails.
 */
package com.melnotra.feiyi.ui.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class Live implements Serializable {
    /**
     * String codes for type, as its field comment lists; compare them with equals.
     */
    public static final String PIC = "0";
    public static final String VIDEO = "1";

    public String contentUrl;//访问地址
    public String userName;//用户名称
    public String detailId;//非遗项目id
    public String title;//主题
    public String type;//0: 图片, 1: 视频
    public String headPhoto;//用户头像
    public String videoImgUrl;//视频图片
    public String praiseNum;//点赞数
    public String imgPath; //图片
    public String statusName;//状态name
    public String statusCode;
    public String favourType;//是否收藏 Y:是 N:否
    /**
     * Declared as List, so whatever implementation is assigned must itself be Serializable for
     * Live to serialize.
     */
    public List<ImageModel> imgList;//图片
    public String videoUrl;// 视频资源访问地址
    public String location;//定位地址

    //本地创建记录是否点赞
    public boolean isPraise;

    /**
     * location is the only field skipped, and TextUtils.isEmpty drops it for both null and "".
     * imgList prints through ArrayList and ImageModel toString, and isPraise is never printed.
     */
    @Override
    public String toString() {
        return "{" +
                "contentUrl:'" + contentUrl + '\'' +
                ", userName:'" + userName + '\'' +
                ", detailId:'" + detailId + '\'' +
                ", title:'" + title + '\'' +
                ", type:'" + type + '\'' +
                ", headPhoto:'" + headPhoto + '\'' +
                ", videoImgUrl:'" + videoImgUrl + '\'' +
                ", praiseNum:'" + praiseNum + '\'' +
                ", imgPath:'" + imgPath + '\'' +
                ", statusName:'" + statusName + '\'' +
                ", statusCode:'" + statusCode + '\'' +
                ", favourType:'" + favourType + '\'' +
                ", imgList:" + imgList +
                ", videoUrl:'" + videoUrl + '\'' +
                (TextUtils.isEmpty(location) ? "" : ", location:'" + location + '\'') +
                '}';
    }
}
