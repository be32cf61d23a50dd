/*
 * Holds the attachment list of a topic album or video, plus the page address used for sharing.
 * Every field has a getter and a setter, so the object can be filled by parsing or built by hand.
 */
package com.melnotra.feiyi.ui.model;

import java.util.List;

/**
 * 专题图集/视频的附件列表（special/attrList.shtml），detailUrl 用于分享。
 */
public class SpecialMediaDetailBean {

    private String detailUrl;//详情页地址
    /**
     * Each entry is one picture or one video of the same item.
     */
    private List<SpecialMedialItemBean> medialList;//图片或视频列表

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public List<SpecialMedialItemBean> getMedialList() {
        return medialList;
    }

    public void setMedialList(List<SpecialMedialItemBean> medialList) {
        this.medialList = medialList;
    }
}
