/*
 * Loading dialog built in code with no layout file: a vertical white rounded panel holding a
 * spinner with a line of text below it. Padding, corner radius and the text's top margin are given
 * in dp and converted to pixels. The window background is made transparent so that only the
 * rounded panel shows. The text and its color can be changed while the dialog is visible.
 */
package com.melnotra.feiyi.ui.view.customer.loadingview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框：浅色圆角底上一个转圈和一行文字，文字可在显示中更新（如上传进度）。
 */
public class ShapeLoadingDialog extends Dialog {

    private TextView loadingText;

    public ShapeLoadingDialog(Context context) {
        super(context);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp2px(context, 20);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp2px(context, 8));
        layout.setBackground(bg);

        layout.addView(new ProgressBar(context));

        loadingText = new TextView(context);
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp2px(context, 10);
        layout.addView(loadingText, lp);

        setContentView(layout);
        if (getWindow() != null) {
            // Without a transparent window background, the default dialog frame would show behind
            // the rounded corners.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setLoadingText(CharSequence text) {
        loadingText.setText(text);
    }

    public void setLoadingTextColor(int color) {
        loadingText.setTextColor(color);
    }

    private static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 8 dp at density 1.33
        // is 10.64, plus 0.5 is 11.14, which truncates to 11 instead of 10.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
