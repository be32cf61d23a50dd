package com.melnotra.feiyi.ui.model;

/**
 * 视频详情数据
 */

public class VideoDetail {

    /**
     * Plain holder; each field stays null until assigned.
     */
    public String videoTime;//视频时长
    public String videoUrl;//视频url
    public String videoImgUrl;//视频封面url
}
