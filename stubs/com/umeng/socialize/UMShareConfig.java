// Stand-in for com.umeng.socialize.UMShareConfig (Umeng share SDK): sign-in settings given to
// UMShareAPI.setShareConfig.
package com.umeng.socialize;

public class UMShareConfig {

    private boolean needAuthOnGetUserInfo;

    /** Whether getting the user's profile authorises anew each time. */
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }
}
