/*
 * Makes a FrameLayout's height follow its width. The width from the parent's spec, less horizontal
 * padding, is divided by a width-to-height ratio, and the result replaces the height spec as an
 * exact size before the normal FrameLayout measure runs. The ratio comes from XML, from a
 * constructor argument or from the setter.
 */
package com.melnotra.feiyi.ui.view.customer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melnotra.feiyi.R;

/**
 * FrameLayout whose height follows its width by a fixed width : height ratio
 *
 */
public class AdaptationFrameLayout extends FrameLayout {
    /**
     * Width divided by height; zero turns the fixed height off, so the parent's height spec is
     * used unchanged.
     */
    private double wh_ratio = 0;

    public AdaptationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AdaptationView);
        // Reads the first attribute of the AdaptationView styleable by index, falling back to 2.0
        // (height half the width) when it is unset.
        wh_ratio = ta.getFloat(0, 2.0f);
        ta.recycle();
    }

    public AdaptationFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AdaptationView);
        wh_ratio = ta.getFloat(0, 2.0f);
        ta.recycle();
    }

    public AdaptationFrameLayout(Context context) {
        super(context);
        wh_ratio = 2.0f;
    }

    public AdaptationFrameLayout(Context context,double wh_ratio) {
        super(context);
        this.wh_ratio = wh_ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(wh_ratio != 0){
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

            // Adding 0.5 before truncating rounds to the nearest pixel: width 300 with ratio 2.0
            // gives 150.5, then 150. Padding is taken off the width only, so vertical padding sits
            // inside this height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((double) width / wh_ratio + 0.5), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * set width : height
     */
    public void setWh_ratio(double wh_ratio) {
        this.wh_ratio = wh_ratio;
        // Re-measures so the new ratio takes effect without waiting for another layout pass.
        requestLayout();
    }


}
