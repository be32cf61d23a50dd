// Stand-in for com.shuyu.gsyvideoplayer.utils.CommonUtil: the two screen helpers the app uses.
package com.shuyu.gsyvideoplayer.utils;

import android.content.Context;

public class CommonUtil {

    /** dp to pixels, rounded. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** The screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
