/*
 * ImageView that clips its drawing to a rounded rectangle the size of the view when radius is
 * above zero. At zero or below, it draws like a plain ImageView.
 */
package com.melnotra.feiyi.ui.weigits;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：绘制前按 radius（px）裁出圆角矩形，默认 0 即直角。
 */
public class RoundImageView extends ImageView {

    private float radius = 0;
    /**
     * The Path and RectF are reused across draws, so onDraw allocates nothing.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置圆角半径，单位 px
     */
    public void setRadius(float radius) {
        this.radius = radius;
        // Redraws so that the new radius applies at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            path.reset();
            // The rectangle is rebuilt on every draw from the current size, so a resized view gets
            // matching corners.
            rect.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            // The clip is set before super.onDraw, so the image stays inside the corners. The
            // background is drawn outside onDraw and is not clipped.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
