// Stand-in for com.shuyu.gsyvideoplayer.GSYVideoManager: the app-wide record of the player that is
// playing (the last one started), which the static calls pause, resume or release.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {

    private static StandardGSYVideoPlayer current;

    private GSYVideoManager() {
    }

    /** Called by a player when it starts; it becomes the current one. */
    public static void setCurrentPlayer(StandardGSYVideoPlayer player) {
        current = player;
    }

    /** Called by a player when it is released. */
    public static void clearCurrentPlayer(StandardGSYVideoPlayer player) {
        if (current == player) current = null;
    }

    /** Pauses the current player. */
    public static void onPause() {
        if (current != null) current.onVideoPause();
    }

    /** Resumes the current player. */
    public static void onResume() {
        if (current != null) current.onVideoResume();
    }

    /** Releases the current player. */
    public static void releaseAllVideos() {
        if (current != null) current.release();
        current = null;
    }
}
