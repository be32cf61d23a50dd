// Stand-in for com.tencent.sonic.sdk.SonicConfig: the engine-wide settings (none are changed by the
// app, so it carries none), built with SonicConfig.Builder.
package com.tencent.sonic.sdk;

public class SonicConfig {

    private SonicConfig() {
    }

    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
