package com.melnotra.feiyi.config;

import java.util.HashMap;

/**
 * 应用配置
 */
public class ApplicationConfig {

    /**
     * 发布接口返回的 fileTag -> 附件说明。只有这里登记的 fileTag 才会继续上传附件
     * （图片走 upload，视频走 upload/media 或 OSS），fileTag 随附件一起回传给服务端。
     */
    public static final HashMap<String, String> UPDATE_FILE_MAP = new HashMap<>();

    static {
        // Keys must match the fileTag strings the publish API returns; a tag not listed here
        // uploads no attachment.
        UPDATE_FILE_MAP.put("MODEL_MESSAGE", "留言附件");//personalMsg/pubMessage
        UPDATE_FILE_MAP.put("MODEL_INHERITORS_EXPLORE", "随手拍图片/视频");//flickerExplore/pubSdfy
    }
}
