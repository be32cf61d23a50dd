/*
 * Measures a RelativeLayout with an exact height equal to its full width divided by a ratio, read
 * from the rela_bl attribute or set in code; a ratio of 0 leaves the parent's height spec as it
 * is.
 */
package com.melnotra.feiyi.ui.view.customer.loadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

//自适应宽高比控件
public class RatioRelaLayoutView extends RelativeLayout {

	private float ratio = 0;
	public RatioRelaLayoutView(Context context) {
		super(context);
	}

	public RatioRelaLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
        String namespace = "http://schemas.android.com/apk/res-auto";
        // Read by namespace and attribute name rather than through a styleable; a missing
        // attribute gives 0, which disables the fixed height.
        ratio = attrs.getAttributeFloatValue(namespace, "rela_bl", 0);
	}
	
	/**
	 * The value is a width-to-height ratio. No layout is requested, so the change only shows on
	 * the next measure.
	 */
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

    public float getRatio() {
        return ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if(ratio != 0) {
            // Padding is not subtracted and the result is truncated: width 500 with ratio 1.5
            // gives 333.33, so 333.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
