// Stand-in for com.tencent.sonic.sdk.SonicSessionClient: the session's side of the WebView. The
// session asks it to load the page (loadUrl); it hands the WebView's callbacks to the session
// (clientReady, pageFinish, requestResource). The app's utils.tencent.SonicSessionClientImpl extends
// it and implements loadUrl on its WebView.
package com.tencent.sonic.sdk;

import android.os.Bundle;

public abstract class SonicSessionClient {

    private SonicSession session;

    /** Called by SonicSession.bindClient (and with null when the session is destroyed). */
    public void bindSession(SonicSession session) {
        this.session = session;
    }

    /** The WebView is set up: the session now has the page loaded (see SonicSession.onClientReady). */
    public boolean clientReady() {
        return session != null && session.onClientReady();
    }

    /** Hand on from WebViewClient.onPageFinished. */
    public void pageFinish(String url) {
        if (session != null) session.onClientPageFinished(url);
    }

    /**
     * Hand on from WebViewClient.shouldInterceptRequest.
     *
     * @return the response for the request (a WebResourceResponse), or null to let the WebView load it
     */
    public Object requestResource(String url) {
        return session != null ? session.onClientRequestResource(url) : null;
    }

    /**
     * Load the URL in the WebView.
     *
     * @param extraData request headers to send with it (may be empty)
     */
    public abstract void loadUrl(String url, Bundle extraData);
}
