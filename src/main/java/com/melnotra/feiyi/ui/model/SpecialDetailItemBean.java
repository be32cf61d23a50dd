package com.melnotra.feiyi.ui.model;

/**
 * 专题详情里的一条内容（轮播、图集、新闻、视频共用）。
 * Gson fills the fields from the server; the picture show and the video player parse the posted
 * copy with fastjson, which fills only the fields that have setters (the ones those screens read).
 */
public class SpecialDetailItemBean {

    private String attr;//类型：5 图集，6 视频，其他为文字（打开 source_url）
    private String class_id;//栏目id
    private String con_id;//内容id，取图集/视频附件用
    private String title;//标题
    private String content;//简介（html）
    private String author;//作者
    private String source;//来源
    private String source_url;//文字内容的网页地址
    private String pub_date;//发布日期
    private String fixThumbImg;//缩略图

    /**
     * Fields without setters (attr, class_id, source, source_url, pub_date) stay null in the
     * fastjson copy. The picture and video screens therefore cannot rely on them.
     */
    public String getAttr() {
        return attr;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getCon_id() {
        return con_id;
    }

    /**
     * The picture and video screens need con_id after parsing the posted copy to fetch
     * attachments, so it has a setter.
     */
    public void setCon_id(String con_id) {
        this.con_id = con_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSource() {
        return source;
    }

    public String getSource_url() {
        return source_url;
    }

    public String getPub_date() {
        return pub_date;
    }

    public String getFixThumbImg() {
        return fixThumbImg;
    }

    public void setFixThumbImg(String fixThumbImg) {
        this.fixThumbImg = fixThumbImg;
    }
}
