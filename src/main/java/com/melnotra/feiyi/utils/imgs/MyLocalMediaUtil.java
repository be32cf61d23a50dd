/*
 * Picks one readable path for a picked media item.
 */
package com.melnotra.feiyi.utils.imgs;

import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * PictureSelector 选择结果的路径
 */
public class MyLocalMediaUtil {

    /**
     * 可直接按文件读取（上传、显示）的路径，依次取：压缩后、裁剪后、沙盒副本、真实路径、原始 path
     */
    public static String getCanUsePath(LocalMedia media) {
        if (media == null) return null;
        // A set flag with an empty path falls through to the next variant. Only the final getPath
        // result is returned without an emptiness check, so it may be empty or null.
        if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
            return media.getCompressPath();
        }
        if (media.isCut() && !TextUtils.isEmpty(media.getCutPath())) {
            return media.getCutPath();
        }
        if (!TextUtils.isEmpty(media.getSandboxPath())) {
            return media.getSandboxPath();
        }
        if (!TextUtils.isEmpty(media.getRealPath())) {
            return media.getRealPath();
        }
        return media.getPath();
    }
}
