/*
 * Sends debug and error logs through android.util.Log, all behind one global switch.
 */
package com.melnotra.feiyi.utils;

import android.util.Log;

/**
 * 日志工具：统一经 android.util.Log 输出，isDebug 为 false 时不输出任何日志。
 */
public class MLog {

    /**
     * This field is public and mutable, so setting it to false silences d, e and debug at once.
     */
    public static boolean isDebug = true;
    private static final String DEFAULT_TAG = "feiyi";

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }

    /**
     * 不带 tag 的调试日志，使用默认 tag
     */
    public static void debug(String msg) {
        if (isDebug) Log.d(DEFAULT_TAG, String.valueOf(msg));
    }
}
