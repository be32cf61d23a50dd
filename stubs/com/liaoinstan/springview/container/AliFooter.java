// Stand-in for com.liaoinstan.springview.container.AliFooter: SpringView's pull-up footer, here a
// state text line (see BaseHeader).
package com.liaoinstan.springview.container;

import android.content.Context;
import android.util.AttributeSet;

public class AliFooter extends BaseHeader {

    public AliFooter(Context context) {
        super(context);
    }

    public AliFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** @param showText whether the state text is shown */
    public AliFooter(Context context, boolean showText) {
        super(context, null, showText);
    }

    @Override
    protected String stateText(int state) {
        switch (state) {
            case STATE_RELEASE:
                return "松开加载";
            case STATE_BUSY:
                return "正在加载";
            default:
                return "上拉加载";
        }
    }
}
