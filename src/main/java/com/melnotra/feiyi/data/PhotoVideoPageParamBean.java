package com.melnotra.feiyi.data;

/**
 * Extras passed into the video or image page when a push notification is opened.
 */
public class PhotoVideoPageParamBean {
    public String id;//同关键字段
    public String favourType;//RecordingImgEnum
    public String location;//当前位置[1第一条, 2第二条，3第三条]，第二条数据显示为3+，第三条数据4+
}
