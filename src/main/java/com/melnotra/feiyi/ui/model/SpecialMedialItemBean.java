/*
 * Holds one video item's ids, text, duration and image and video paths. Each field is pinned by
 * SerializedName to a JSON key of the same spelling, so renaming a Java field does not change what
 * it binds to. Its only logic is in getFixLargeImgPath, which falls back to the thumbnail path
 * when no large path is held. Every other getter returns its field unchanged, or null if it was
 * never set.
 */
package com.melnotra.feiyi.ui.model;

import com.google.gson.annotations.SerializedName;

public class SpecialMedialItemBean {

    @SerializedName("conId")
    private String conId;
    @SerializedName("createDate")
    private String createDate;
    @SerializedName("firstFrameImgPath")
    private String firstFrameImgPath;
    @SerializedName("fixFirstFrameImgPath")
    private String fixFirstFrameImgPath;
    @SerializedName("fixLargeImgPath")
    private String fixLargeImgPath;
    @SerializedName("fixThumbImgPath")
    private String fixThumbImgPath;
    @SerializedName("fixVideoPath")
    private String fixVideoPath;
    @SerializedName("localVideoName")
    private String localVideoName;
    @SerializedName("ncvId")
    private String ncvId;
    @SerializedName("title")
    private String title;
    @SerializedName("videoDesc")
    private String videoDesc;
    /**
     * videoDuration is a String, and no unit or format is parsed here. A caller needing a number
     * must convert it, and Integer.parseInt throws NumberFormatException on non-digit text such as
     * a clock-style value.
     */
    @SerializedName("videoDuration")
    private String videoDuration;
    @SerializedName("videoPath")
    private String videoPath;

    /**
     * Only null triggers the fallback. With fixLargeImgPath null and fixThumbImgPath "t.jpg", it
     * returns "t.jpg"; with both null it returns null, so callers loading an image must still
     * check.
     */
    public String getFixLargeImgPath() {
        return fixLargeImgPath==null?getFixThumbImgPath():fixLargeImgPath;
    }

    /**
     * Setting null here brings back the thumbnail fallback. After that, the getter's result
     * changes whenever setFixThumbImgPath is called.
     */
    public void setFixLargeImgPath(String fixLargeImgPath) {
        this.fixLargeImgPath = fixLargeImgPath;
    }

    public String getFixThumbImgPath() {
        return fixThumbImgPath;
    }

    public void setFixThumbImgPath(String fixThumbImgPath) {
        this.fixThumbImgPath = fixThumbImgPath;
    }

    public String getConId() {
        return conId;
    }

    public void setConId(String conId) {
        this.conId = conId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getFirstFrameImgPath() {
        return firstFrameImgPath;
    }

    public void setFirstFrameImgPath(String firstFrameImgPath) {
        this.firstFrameImgPath = firstFrameImgPath;
    }

    public String getFixFirstFrameImgPath() {
        return fixFirstFrameImgPath;
    }

    public void setFixFirstFrameImgPath(String fixFirstFrameImgPath) {
        this.fixFirstFrameImgPath = fixFirstFrameImgPath;
    }

    public String getFixVideoPath() {
        return fixVideoPath;
    }

    public void setFixVideoPath(String fixVideoPath) {
        this.fixVideoPath = fixVideoPath;
    }

    public String getLocalVideoName() {
        return localVideoName;
    }

    public void setLocalVideoName(String localVideoName) {
        this.localVideoName = localVideoName;
    }

    public String getNcvId() {
        return ncvId;
    }

    public void setNcvId(String ncvId) {
        this.ncvId = ncvId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public void setVideoDesc(String videoDesc) {
        this.videoDesc = videoDesc;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }


}
