// Stand-in for com.tencent.sonic.sdk.SonicSessionConfig: the settings of one session, built with
// SonicSessionConfig.Builder.
package com.tencent.sonic.sdk;

public class SonicSessionConfig {

    /** Whether the session may answer the page's requests itself (see SonicSession.onClientRequestResource). */
    public final boolean supportLocalServer;

    private SonicSessionConfig(Builder builder) {
        supportLocalServer = builder.supportLocalServer;
    }

    public static class Builder {
        private boolean supportLocalServer;

        public Builder setSupportLocalServer(boolean supportLocalServer) {
            this.supportLocalServer = supportLocalServer;
            return this;
        }

        public SonicSessionConfig build() {
            return new SonicSessionConfig(this);
        }
    }
}
