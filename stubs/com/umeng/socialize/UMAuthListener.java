// Stand-in for com.umeng.socialize.UMAuthListener (Umeng share SDK): the answer to a third-party
// sign-in (UMShareAPI.getPlatformInfo) or to deleteOauth.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

    void onStart(SHARE_MEDIA platform);

    /** @param data the user's profile, e.g. "uid" */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
