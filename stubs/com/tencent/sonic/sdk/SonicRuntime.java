// Stand-in for com.tencent.sonic.sdk.SonicRuntime: what the app lends the Sonic engine (its context
// and a log). The app's utils.tencent.SonicRuntimeImpl extends it.
package com.tencent.sonic.sdk;

import android.content.Context;

public abstract class SonicRuntime {

    protected final Context context;

    public SonicRuntime(Context context) {
        if (context == null) throw new NullPointerException("context must not be null");
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Writes one line of the engine's log.
     *
     * @param level an android.util.Log level such as Log.DEBUG
     */
    public abstract void log(String tag, int level, String message);
}
