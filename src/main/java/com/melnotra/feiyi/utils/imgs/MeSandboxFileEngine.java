/*
 * Turns a picked path into a file inside the app sandbox through the library's copy helper, then
 * reports the source path and its sandbox copy as a pair through the callback.
 */
package com.melnotra.feiyi.utils.imgs;

import android.content.Context;

import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.utils.SandboxTransformUtils;

/**
 * Android 10 起选择结果多为 content:// 地址，上传需要文件：把所选文件复制进应用沙盒目录，回调沙盒路径
 */
public class MeSandboxFileEngine implements UriToFileTransformEngine {

    @Override
    public void onUriToFileAsyncTransform(Context context, String srcPath, String mineType, OnKeyValueResultCallbackListener call) {
        if (call != null) {
            call.onCallback(srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType));
        }
    }
}
