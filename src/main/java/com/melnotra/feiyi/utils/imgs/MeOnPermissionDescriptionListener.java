/*
 * Adds a text banner with the caller's explanation to the picker fragment's root view while
 * permissions are requested, and removes it on dismissal. The one view reference is the state the
 * two callbacks share. It stops a second description call from adding a duplicate banner, and it
 * is cleared on dismiss so the next request can add one again.
 */
package com.melnotra.feiyi.utils.imgs;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.interfaces.OnPermissionDescriptionListener;

/**
 * 申请权限时在选择页顶部显示用途说明，申请结束（onDismiss）后移除
 */
public class MeOnPermissionDescriptionListener implements OnPermissionDescriptionListener {

    private final Context context;
    private final String description;
    private TextView descriptionView;

    /**
     * @param description 向用户说明为什么需要这些权限
     */
    public MeOnPermissionDescriptionListener(Context context, String description) {
        // Only the application context is stored; it is used just to read display metrics for the
        // 12 dp padding.
        this.context = context.getApplicationContext();
        this.description = description;
    }

    @Override
    public void onPermissionDescription(Fragment fragment, String[] permissionArray) {
        View root = fragment.getView();
        // Nothing is shown when the fragment has no view, when its root cannot hold children, or
        // when a banner is already up.
        if (!(root instanceof ViewGroup) || descriptionView != null) return;
        ViewGroup group = (ViewGroup) root;
        TextView textView = new TextView(group.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0xE6333333);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(description);
        ViewGroup.LayoutParams params;
        // In a FrameLayout the TOP gravity pins the banner over the top of the content. Other
        // groups get plain params, so their own layout rules decide where it goes.
        if (group instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        group.addView(textView, params);
        descriptionView = textView;
    }

    @Override
    public void onDismiss(Fragment fragment) {
        if (descriptionView != null && descriptionView.getParent() instanceof ViewGroup) {
            ((ViewGroup) descriptionView.getParent()).removeView(descriptionView);
        }
        // Cleared even when the view had no parent, so the next description call is never blocked.
        descriptionView = null;
    }
}
