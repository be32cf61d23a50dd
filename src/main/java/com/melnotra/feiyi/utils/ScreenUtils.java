/*
 * Gives the screen width in pixels from the context's display metrics, and hides the soft keyboard
 * by asking the system input method service to close it for a view's window.
 */
package com.melnotra.feiyi.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 屏幕与软键盘工具
 */
public class ScreenUtils {

    /**
     * @return 屏幕宽度，单位 px
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 隐藏 view 所在窗口的软键盘
     */
    public static void hideInputWindow(Context context, View view) {
        if (context == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token ties the request to the window that holds the view; flag 0 requests
            // no special hide behaviour.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
