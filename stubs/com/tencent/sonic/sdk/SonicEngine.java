// Stand-in for com.tencent.sonic.sdk.SonicEngine: the one engine of the app, created once with the
// app's runtime, that opens a SonicSession per page URL.
package com.tencent.sonic.sdk;

import android.text.TextUtils;
import android.util.Log;

public class SonicEngine {

    private static final String TAG = "SonicSdk_SonicEngine";
    private static SonicEngine sInstance;

    private final SonicRuntime runtime;
    private final SonicConfig config;

    private SonicEngine(SonicRuntime runtime, SonicConfig config) {
        this.runtime = runtime;
        this.config = config;
    }

    /** Whether createInstance has run, so getInstance may be called. */
    public static synchronized boolean isGetInstanceAllowed() {
        return sInstance != null;
    }

    /** Creates the engine on the first call; later calls return the existing one. */
    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (sInstance == null) {
            if (runtime == null || config == null) throw new NullPointerException("runtime and config are required");
            sInstance = new SonicEngine(runtime, config);
        }
        return sInstance;
    }

    public static synchronized SonicEngine getInstance() {
        if (sInstance == null) throw new IllegalStateException("SonicEngine::createInstance() needs to be called before SonicEngine::getInstance()!");
        return sInstance;
    }

    SonicRuntime getRuntime() {
        return runtime;
    }

    /** A new session for the URL, or null when the URL is empty. */
    public SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        if (TextUtils.isEmpty(url)) {
            runtime.log(TAG, Log.ERROR, "createSession fail: url is empty");
            return null;
        }
        runtime.log(TAG, Log.INFO, "createSession: " + url);
        return new SonicSession(this, url, sessionConfig == null ? new SonicSessionConfig.Builder().build() : sessionConfig);
    }
}
