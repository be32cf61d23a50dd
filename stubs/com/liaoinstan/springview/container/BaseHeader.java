// Stand-in for the SpringView library's header/footer base (com.liaoinstan.springview.container):
// a text line that SpringView shows above (header) or below (footer) its content while it is
// pulled, and which names the current state.
package com.liaoinstan.springview.container;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public abstract class BaseHeader extends TextView {

    /** Pulled less than the trigger distance. */
    public static final int STATE_PULL = 0;
    /** Pulled far enough: letting go starts the refresh or load. */
    public static final int STATE_RELEASE = 1;
    /** Refreshing or loading until SpringView.onFinishFreshAndLoad(). */
    public static final int STATE_BUSY = 2;

    private final boolean showText;

    public BaseHeader(Context context) {
        this(context, null);
    }

    public BaseHeader(Context context, AttributeSet attrs) {
        this(context, attrs, true);
    }

    protected BaseHeader(Context context, AttributeSet attrs, boolean showText) {
        super(context, attrs);
        this.showText = showText;
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(0xff999999);
        setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics()));
        onState(STATE_PULL);
    }

    /** The height SpringView must be pulled for this part to trigger. */
    public int getTriggerHeight() {
        return getMinHeight();
    }

    /** Shows the text for a state (nothing when built without text). */
    public void onState(int state) {
        setText(showText ? stateText(state) : "");
    }

    protected abstract String stateText(int state);
}
