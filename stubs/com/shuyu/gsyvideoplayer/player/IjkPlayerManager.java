// Stand-in for com.shuyu.gsyvideoplayer.player.IjkPlayerManager: keeps the log level the app sets
// for the (absent) ijkplayer.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {

    private static int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
