package com.melnotra.feiyi.ui.model;

import java.util.List;

/**
 * 非遗风采->集体作品详情
 */

public class ExhibitionDetail {

    public String title;//作品标题
    public String content;//作品说明
    public String author;//作品作者
    public String prize;//获奖情况
    /**
     * Pictures and videos are separate lists; either stays null when not set.
     */
    public List<ImageModel> pictureList;//图片列表
    public List<VideoModel> videosList;//视频列表

}
