/*
 * Measures an ImageView so its height is fixed by its width. The width, less horizontal padding,
 * is divided by a width-to-height ratio, and the result becomes an exact height spec before
 * ImageView finishes measuring. The ratio comes from XML, a constructor argument or the default of
 * 2.0.
 */
package com.melnotra.feiyi.ui.view.customer.loadingview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melnotra.feiyi.R;

/**
 * adapdation imageview
 *
 */
public class AdaptationImageView extends ImageView {
    private double wh_ratio = 0;

    public AdaptationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AdaptationView);
        // First AdaptationView attribute by index; 2.0 when unset.
        wh_ratio = ta.getFloat(0, 2.0f);
        ta.recycle();
    }

    public AdaptationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AdaptationView);
        wh_ratio = ta.getFloat(0, 2.0f);
        ta.recycle();
    }

    public AdaptationImageView(Context context) {
        super(context);
        wh_ratio = 2.0f;
    }

    public AdaptationImageView(Context context,double wh_ratio) {
        super(context);
        this.wh_ratio = wh_ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        // The parent's height spec is always replaced. Example: width 400 with 10 px padding on
        // each side and ratio 2.0 gives 380 / 2 + 0.5 = 190.5, truncated to 190.
        heightMeasureSpec= MeasureSpec.makeMeasureSpec((int)((double)width/wh_ratio+0.5), MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

}
