package com.melnotra.feiyi.ui.model;

/**
 * 资讯详情
 */
public class ConsultationDetail {

    public String pubDate;//发表时间
    public String title;//资讯标题
    public String imgUrl;//图片url
    public String content;//详情
    /**
     * Flags and like count come as strings, not booleans or numbers.
     */
    public String isCollection;//是否收藏
    public String isPraise;//是否点赞
    public String praiseNum;//点赞数

}
