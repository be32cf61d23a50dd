// Stand-in for com.tencent.sonic.sdk.SonicSession: the session of one page URL. When its bound
// client is ready it makes the client load the URL; it keeps no cache, so it answers no resource
// request itself (onClientRequestResource returns null and the WebView loads from the network).
package com.tencent.sonic.sdk;

import android.os.Bundle;
import android.util.Log;

public class SonicSession {

    private static final String TAG = "SonicSdk_SonicSession";

    private final SonicEngine engine;
    private final String srcUrl;
    private final SonicSessionConfig config;
    private SonicSessionClient sessionClient;
    private boolean clientReady;
    private boolean destroyed;

    SonicSession(SonicEngine engine, String url, SonicSessionConfig config) {
        this.engine = engine;
        this.srcUrl = url;
        // The config is kept but never read, so supportLocalServer changes nothing here, while in
        // the SDK it lets the session answer the page's requests itself.
        this.config = config;
    }

    /** Binds the client that shows this page; false when one is bound already or the session is destroyed. */
    public boolean bindClient(SonicSessionClient client) {
        if (destroyed || client == null || sessionClient != null) return false;
        sessionClient = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    /** The client's WebView is ready: the client is asked to load the URL, once. */
    public boolean onClientReady() {
        if (destroyed || sessionClient == null || clientReady) return false;
        clientReady = true;
        engine.getRuntime().log(TAG, Log.INFO, "onClientReady: load " + srcUrl);
        sessionClient.loadUrl(srcUrl, new Bundle());
        return true;
    }

    /** @return whether the finished page is this session's page */
    public boolean onClientPageFinished(String url) {
        boolean own = !destroyed && srcUrl.equals(url);
        engine.getRuntime().log(TAG, Log.DEBUG, "onClientPageFinished: " + url);
        return own;
    }

    /** No cached data, so nothing is answered here: null lets the WebView fetch the resource. */
    public Object onClientRequestResource(String url) {
        return null;
    }

    /** Ends the session and unbinds its client. */
    public void destroy() {
        if (destroyed) return;
        destroyed = true;
        if (sessionClient != null) {
            sessionClient.bindSession(null);
            sessionClient = null;
        }
        engine.getRuntime().log(TAG, Log.INFO, "destroy: " + srcUrl);
    }
}
