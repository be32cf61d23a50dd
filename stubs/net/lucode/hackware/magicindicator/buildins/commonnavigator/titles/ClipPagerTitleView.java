// Stand-in for MagicIndicator's ClipPagerTitleView: a tab title drawn in its text colour, and in its
// clip colour while its page is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ClipPagerTitleView extends TextView implements IPagerTitleView {

    private int textColor = 0xff000000;
    private int clipColor = 0xffffffff;
    private boolean selected;

    public ClipPagerTitleView(Context context) {
        this(context, null);
    }

    public ClipPagerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        setPadding(pad, 0, pad, 0);
        super.setTextColor(textColor);
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        if (!selected) super.setTextColor(color);
    }

    public void setClipColor(int color) {
        clipColor = color;
        if (selected) super.setTextColor(color);
    }

    /** @param px text size in pixels */
    public void setTextSize(int px) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    /**
     * The whole text switches to the clip colour at once. The library's view instead clips it in
     * step with the scroll.
     */
    @Override
    public void onSelected(int index, int totalCount) {
        selected = true;
        super.setTextColor(clipColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        selected = false;
        super.setTextColor(textColor);
    }
}
