package com.melnotra.feiyi.ui.model;

/**
 * 视频模型
 */

public class VideoModel {

    public String videoPath;//视频路径
    public String title;//标题
    public String videoTime;//视频时长
    public String videoImgPath;//视频封面
    public String content;//描述
    /**
     * Counts and flags are kept as strings, not numbers or booleans.
     */
    public String praiseNum;//点赞数
    public String isPraise;//是否赞
    public String isCollection;//是否收藏

}
