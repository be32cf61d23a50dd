// Stand-in for com.liaoinstan.springview.widget.SpringView: a pull-to-refresh container holding one
// content child. Pulling the content down past the header's height and letting go calls
// OnFreshListener.onRefresh(); pulling it up at its end past the footer's height calls onLoadmore().
// The header or footer stays shown until onFinishFreshAndLoad().
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.liaoinstan.springview.container.BaseHeader;

public class SpringView extends FrameLayout {

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private static final int NONE = 0;
    private static final int DOWN = 1; // pulling the header in
    private static final int UP = 2;   // pulling the footer in

    private OnFreshListener listener;
    private BaseHeader header;
    private BaseHeader footer;
    private final int touchSlop;

    private float downY;
    private int dragDirection = NONE;
    private float offset;
    private boolean busy;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setHeader(BaseHeader header) {
        if (this.header != null) removeView(this.header);
        this.header = header;
        addPart(header, Gravity.TOP);
    }

    public void setFooter(BaseHeader footer) {
        if (this.footer != null) removeView(this.footer);
        this.footer = footer;
        addPart(footer, Gravity.BOTTOM);
    }

    /** Ends a refresh or load: the content springs back and the header and footer hide. */
    public void onFinishFreshAndLoad() {
        busy = false;
        dragDirection = NONE;
        if (header != null) header.onState(BaseHeader.STATE_PULL);
        if (footer != null) footer.onState(BaseHeader.STATE_PULL);
        // The content and parts jump back to rest at once in this stub, where the library's
        // SpringView scrolls them back with an animation.
        applyOffset(0);
    }

    private void addPart(BaseHeader part, int gravity) {
        if (part == null) return;
        addView(part, new LayoutParams(LayoutParams.MATCH_PARENT, part.getTriggerHeight(), gravity));
        part.onState(BaseHeader.STATE_PULL);
        applyOffset(offset);
    }

    /** The content is the first child that is neither header nor footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    private void applyOffset(float value) {
        offset = value;
        View content = content();
        if (content != null) content.setTranslationY(value);
        if (header != null) {
            header.setTranslationY(value - header.getTriggerHeight());
            header.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
        }
        if (footer != null) {
            footer.setTranslationY(footer.getTriggerHeight() + value);
            footer.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (busy) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                View content = content();
                if (dy > touchSlop && header != null && (content == null || !content.canScrollVertically(-1))) {
                    dragDirection = DOWN;
                } else if (dy < -touchSlop && footer != null && (content == null || !content.canScrollVertically(1))) {
                    dragDirection = UP;
                }
                return dragDirection != NONE;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (busy) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = NONE;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (dragDirection == NONE) {
                    if (dy > touchSlop && header != null) dragDirection = DOWN;
                    else if (dy < -touchSlop && footer != null) dragDirection = UP;
                    else return true;
                }
                // Half the finger's travel, so the pull feels resisted.
                float value = dragDirection == DOWN ? Math.max(0, dy / 2) : Math.min(0, dy / 2);
                applyOffset(value);
                BaseHeader part = dragDirection == DOWN ? header : footer;
                part.onState(Math.abs(value) >= part.getTriggerHeight() ? BaseHeader.STATE_RELEASE : BaseHeader.STATE_PULL);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
            default:
                return true;
        }
    }

    private void release(boolean fingerUp) {
        int direction = dragDirection;
        dragDirection = NONE;
        BaseHeader part = direction == DOWN ? header : direction == UP ? footer : null;
        if (part == null || !fingerUp || Math.abs(offset) < part.getTriggerHeight()) {
            if (part != null) part.onState(BaseHeader.STATE_PULL);
            applyOffset(0);
            return;
        }
        busy = true;
        part.onState(BaseHeader.STATE_BUSY);
        applyOffset(direction == DOWN ? part.getTriggerHeight() : -part.getTriggerHeight());
        if (listener != null) {
            if (direction == DOWN) listener.onRefresh();
            else listener.onLoadmore();
        }
    }
}
