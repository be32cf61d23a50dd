/*
 * Pairs a title and an image resource id with an Activity subclass.
 */
package com.melnotra.feiyi.ui.model;

import android.app.Activity;

/**
 * Description: 主界面图片信息
 */

public class LocalMainImageEntry {

    public String title; //标题
    public int imageResId; //图片资源id
    public Class<? extends Activity> targetActivity;
}
