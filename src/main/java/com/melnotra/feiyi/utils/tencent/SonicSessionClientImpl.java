/*
 * Lets a Sonic session load pages into whichever WebView was bound last; loads are skipped until
 * bindWebView has been called.
 */
package com.melnotra.feiyi.utils.tencent;

import android.os.Bundle;
import android.webkit.WebView;

import com.tencent.sonic.sdk.SonicSessionClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Sonic 会话与 WebView 之间的桥：会话要求加载页面时，在绑定的 WebView 中打开
 */
public class SonicSessionClientImpl extends SonicSessionClient {

    private WebView webView;

    public void bindWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * @param extraData 随请求发送的请求头，键为头名称
     */
    @Override
    public void loadUrl(String url, Bundle extraData) {
        if (webView == null) return;
        Map<String, String> headers = new HashMap<>();
        if (extraData != null) {
            for (String key : extraData.keySet()) {
                Object value = extraData.get(key);
                // Each non-null extra becomes a header through String.valueOf, so non-string
                // extras are sent as text; null values are dropped.
                if (value != null) headers.put(key, String.valueOf(value));
            }
        }
        // When no header remains, the plain one-argument load is used.
        if (headers.isEmpty()) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, headers);
        }
    }
}
