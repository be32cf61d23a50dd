// Stand-in for the com.app.recycler list module's RecyclerSpace: a RecyclerView item decoration that
// keeps a fixed space around every item (half on each side, so neighbours are one space apart) and
// may paint it in a colour.
package com.app.recycler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerSpace extends RecyclerView.ItemDecoration {

    private final int space;
    private final Paint paint;

    /**
     * @param space the space between items in px
     * @param color the colour the space is painted in; -1 leaves it unpainted
     */
    public RecyclerSpace(int space, int color) {
        this.space = space;
        if (color == -1) {
            paint = null;
        } else {
            paint = new Paint();
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int half = space / 2;
        outRect.set(half, half, space - half, space - half);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (paint == null) return;
        int half = space / 2;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int l = child.getLeft(), t = child.getTop(), r = child.getRight(), b = child.getBottom();
            c.drawRect(l - half, t - half, r + space - half, t, paint);
            c.drawRect(l - half, b, r + space - half, b + space - half, paint);
            c.drawRect(l - half, t, l, b, paint);
            c.drawRect(r, t, r + space - half, b, paint);
        }
    }
}
