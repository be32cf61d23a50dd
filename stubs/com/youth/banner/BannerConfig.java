// Stand-in for com.youth.banner.BannerConfig (banner 1.4 API): the banner styles without titles,
// indicator gravities and the default delay.
package com.youth.banner;

public class BannerConfig {
    /** Banner styles for Banner.setBannerStyle. */
    public static final int CIRCLE_INDICATOR = 1;
    public static final int NUM_INDICATOR = 2;

    /** Indicator gravities for Banner.setIndicatorGravity. */
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;

    /** Default time between pages when playing automatically, in ms. */
    public static final int TIME = 2000;
}
