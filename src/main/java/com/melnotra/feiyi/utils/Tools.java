/*
 * Reports whether any network is currently connected, falling back to the application context when
 * the caller passes none.
 */
package com.melnotra.feiyi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melnotra.feiyi.context.QXApplication;

/**
 * 杂项工具
 */
public class Tools {

    /**
     * 是否已连接网络（任意类型）。context 为 null 时用应用的 context。
     */
    public static boolean isNetWorkConnect(Context context) {
        if (context == null) context = QXApplication.getContext();
        // A null fallback context, a missing ConnectivityManager or no active network each give
        // false rather than throwing.
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
