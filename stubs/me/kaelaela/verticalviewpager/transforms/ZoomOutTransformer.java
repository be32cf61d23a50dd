// Stand-in for me.kaelaela.verticalviewpager.transforms.ZoomOutTransformer: a page transformer for
// VerticalViewPager that stacks pages vertically and shrinks and fades the pages leaving the screen.
package me.kaelaela.verticalviewpager.transforms;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class ZoomOutTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Undo ViewPager's horizontal placement and put the page above or below instead.
        page.setTranslationX(page.getWidth() * -position);
        float y = page.getHeight() * position;
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            page.setTranslationY(y);
            return;
        }
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float gap = page.getHeight() * (1 - scale) / 2;
        // Shrinking leaves a gap; move the page back by it so neighbours stay edge to edge.
        page.setTranslationY(position < 0 ? y + gap : y - gap);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
