/*
 * Gives Sonic a runtime built on the given context and routes its log calls into the app's logger.
 */
package com.melnotra.feiyi.utils.tencent;

import android.content.Context;
import android.util.Log;

import com.melnotra.feiyi.utils.MLog;
import com.tencent.sonic.sdk.SonicRuntime;

/**
 * Sonic 引擎使用的运行环境：应用 context 与日志
 */
public class SonicRuntimeImpl extends SonicRuntime {

    public SonicRuntimeImpl(Context context) {
        super(context);
    }

    @Override
    public void log(String tag, int level, String message) {
        // Error and assert levels go to MLog.e; every lower level, warnings included, goes to
        // MLog.d.
        if (level >= Log.ERROR) {
            MLog.e(tag, message);
        } else {
            MLog.d(tag, message);
        }
    }
}
