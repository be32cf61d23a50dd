// Stand-in for com.shuyu.gsyvideoplayer.utils.OrientationUtils: turns the player's activity between
// portrait and landscape when the fullscreen button is pressed. It does not follow the device's
// orientation sensor, so there is no listener to release.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {

    private final Activity activity;
    private int screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        // The player argument is ignored here, unlike the library, which keeps it.
        this.activity = activity;
    }

    /** Portrait becomes landscape and landscape becomes portrait. */
    public void resolveByClick() {
        screenType = screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        activity.setRequestedOrientation(screenType);
    }

    /** ActivityInfo.SCREEN_ORIENTATION_PORTRAIT or SCREEN_ORIENTATION_LANDSCAPE. */
    public int getScreenType() {
        return screenType;
    }

    /** Nothing listens to the sensor here; kept for the callers' clean-up. */
    public void releaseListener() {
    }
}
