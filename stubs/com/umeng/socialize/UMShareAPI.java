// Stand-in for com.umeng.socialize.UMShareAPI (Umeng share SDK), for third-party sign-in. No WeChat
// or QQ app or service is reachable here: getPlatformInfo answers onError ("not available") unless
// a test has set the platform's answer with setTestAnswer, which then comes back through onComplete.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** The action numbers the listener hears. */
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;
    private static final Map<SHARE_MEDIA, Map<String, String>> testAnswers = new EnumMap<>(SHARE_MEDIA.class);

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) sInstance = new UMShareAPI();
        return sInstance;
    }

    /**
     * Tests only: the profile getPlatformInfo answers for the platform (null takes the answer away,
     * so the platform is "not available" again).
     */
    public static synchronized void setTestAnswer(SHARE_MEDIA platform, Map<String, String> profile) {
        if (profile == null) testAnswers.remove(platform);
        else testAnswers.put(platform, new HashMap<>(profile));
    }

    /** Nothing reads the config, so it is not kept. */
    public void setShareConfig(UMShareConfig config) {
    }

    /**
     * Signs in on the platform and gets the user's profile: onStart, then onComplete with the
     * profile a test has set, or onError when the platform is not available.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) return;
        Map<String, String> profile;
        synchronized (UMShareAPI.class) {
            Map<String, String> answer = testAnswers.get(platform);
            profile = answer == null ? null : new HashMap<>(answer);
        }
        listener.onStart(platform);
        if (profile != null) {
            listener.onComplete(platform, ACTION_GET_PROFILE, profile);
        } else {
            listener.onError(platform, ACTION_GET_PROFILE,
                    new IllegalStateException(platform + " sign-in is not available"));
        }
    }

    /** Drops the platform's authorisation; nothing is kept here, so it always succeeds. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) listener.onComplete(platform, ACTION_DELETE, new HashMap<>());
    }

    /** No platform screen is ever opened, so no result is waited for. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Nothing is held for an activity. */
    public void release() {
    }
}
