// Stand-in for com.liaoinstan.springview.container.AliHeader: SpringView's pull-down header, here a
// state text line (see BaseHeader).
package com.liaoinstan.springview.container;

import android.content.Context;
import android.util.AttributeSet;

public class AliHeader extends BaseHeader {

    public AliHeader(Context context) {
        super(context);
    }

    public AliHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** @param showText whether the state text is shown */
    public AliHeader(Context context, boolean showText) {
        super(context, null, showText);
    }

    @Override
    protected String stateText(int state) {
        switch (state) {
            case STATE_RELEASE:
                return "松开刷新";
            case STATE_BUSY:
                return "正在刷新";
            default:
                return "下拉刷新";
        }
    }
}
