// Stand-in for com.youth.banner.listener.OnBannerListener (banner 1.4 API): told which picture of
// the banner was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** @param position 0-based index into the list given to Banner.setImages/update */
    void OnBannerClick(int position);
}
