// Stand-in for SmartRefreshLayout v1 com.scwang.smartrefresh.layout.SmartRefreshLayout: a
// pull-to-refresh layout around one content view. Pulling the content down at its top past the
// header's height and letting go refreshes (OnRefreshListener); pulling it up at its end past the
// footer's height, or scrolling a RecyclerView to its end with auto load-more on, loads more
// (OnLoadMoreListener). The header or footer stays shown until finishRefresh()/finishLoadMore().
// Header and footer come from the static default creators (ClassicsHeader/ClassicsFooter without
// them); the static default initializer runs on every new layout.
// (The served v2 2.1.0 classes are built against android.support and cannot load in this build.)
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static DefaultRefreshInitializer sRefreshInitializer;
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    public static void setDefaultRefreshInitializer(DefaultRefreshInitializer initializer) {
        sRefreshInitializer = initializer;
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    private final int touchSlop;
    private final int headerHeight;
    private final int footerHeight;

    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private int[] primaryColors;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean manualLoadMore = false;
    private boolean enableAutoLoadMore = true;
    private boolean enableOverScrollDrag;
    private boolean enableOverScrollBounce = true;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private boolean enableScrollContentWhenRefreshed = true;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private RefreshState state = RefreshState.None;
    private float downY;
    private boolean draggingDown;
    private boolean draggingUp;
    private float offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(60);
        footerHeight = dp(50);
        if (sRefreshInitializer != null) sRefreshInitializer.initialize(context, this);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---- settings ----

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        // The flag is only stored; nothing in this stub reads it, so dragging past the content's
        // ends never happens here, unlike the library, where this setting allows it.
        enableOverScrollDrag = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enabled) {
        // Only stored; no fling bounce happens in this stub, unlike the library, which bounces
        // when this is on.
        enableOverScrollBounce = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableScrollContentWhenRefreshed(boolean enabled) {
        // Only stored; the content never scrolls when a refresh ends in this stub, unlike the
        // library, which scrolls it when this is on.
        enableScrollContentWhenRefreshed = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setPrimaryColorsId(int... colorIds) {
        int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) colors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        primaryColors = colors;
        applyColors();
        return this;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Also turns loading more on, unless setEnableLoadMore was called. */
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!manualLoadMore) enableLoadMore = listener != null;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        setOnLoadMoreListener(listener);
        return this;
    }

    /** Ends a refresh: the header hides and the content goes back. */
    public SmartRefreshLayout finishRefresh() {
        // The reset happens at once with no delay or animation, where the library animates the
        // header away.
        if (state == RefreshState.Refreshing) reset();
        return this;
    }

    /** Ends loading more: the footer hides and the content goes back. */
    public SmartRefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) reset();
        return this;
    }

    // ---- parts ----

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureParts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureParts();
    }

    private void ensureParts() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                if (header == null) header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter) {
                if (footer == null) footer = (RefreshFooter) child;
            } else if (content == null) {
                content = child;
                if (content instanceof RecyclerView) {
                    ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                            if (dy > 0 && enableAutoLoadMore && canLoadMore() && !recyclerView.canScrollVertically(1)) {
                                startLoading();
                            }
                        }
                    });
                }
            }
        }
        if (header == null) {
            header = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(getContext(), this) : new ClassicsHeader(getContext());
            addPart(header.getView(), headerHeight, Gravity.TOP);
        }
        if (footer == null) {
            footer = sFooterCreator != null ? sFooterCreator.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext());
            addPart(footer.getView(), footerHeight, Gravity.BOTTOM);
        }
        applyColors();
        applyOffset(offset);
    }

    private void addPart(View part, int height, int gravity) {
        if (part.getParent() == this) {
            part.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, gravity));
        } else {
            addView(part, new LayoutParams(LayoutParams.MATCH_PARENT, height, gravity));
        }
    }

    private void applyColors() {
        if (primaryColors == null) return;
        if (header != null) header.setPrimaryColors(primaryColors);
        if (footer != null) footer.setPrimaryColors(primaryColors);
    }

    private void applyOffset(float value) {
        offset = value;
        if (content != null) content.setTranslationY(value);
        if (header != null) {
            View v = header.getView();
            v.setTranslationY(value - headerHeight);
            v.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
        }
        if (footer != null) {
            View v = footer.getView();
            v.setTranslationY(footerHeight + value);
            v.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
        }
    }

    private void setState(RefreshState newState) {
        state = newState;
        if (header != null) header.onStateChanged(newState);
        if (footer != null) footer.onStateChanged(newState);
    }

    private void reset() {
        draggingDown = draggingUp = false;
        setState(RefreshState.None);
        applyOffset(0);
    }

    private boolean canRefresh() {
        return enableRefresh && state == RefreshState.None && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canLoadMore() {
        return enableLoadMore && state == RefreshState.None
                && (content == null || (!content.canScrollVertically(1)
                && (enableLoadMoreWhenContentNotFull || content.canScrollVertically(-1))));
    }

    private void startRefreshing() {
        setState(RefreshState.Refreshing);
        applyOffset(headerHeight);
        if (refreshListener != null) refreshListener.onRefresh(this);
        else finishRefresh();
    }

    private void startLoading() {
        setState(RefreshState.Loading);
        applyOffset(-footerHeight);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        else finishLoadMore();
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                draggingDown = draggingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && canRefresh()) draggingDown = true;
                else if (dy < -touchSlop && canLoadMore()) draggingUp = true;
                return draggingDown || draggingUp;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                draggingDown = draggingUp = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (!draggingDown && !draggingUp) {
                    if (dy > touchSlop && canRefresh()) draggingDown = true;
                    else if (dy < -touchSlop && canLoadMore()) draggingUp = true;
                    else return true;
                }
                // Half the finger's travel, so the pull feels resisted.
                if (draggingDown) {
                    // The offset is a linear half of the finger's travel with no cap, unlike the
                    // library's damped pull with a maximum drag rate.
                    float value = Math.max(0, dy / 2);
                    applyOffset(value);
                    setState(value >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else {
                    float value = Math.min(0, dy / 2);
                    applyOffset(value);
                    setState(-value >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (draggingDown && up && state == RefreshState.ReleaseToRefresh) {
                    draggingDown = false;
                    startRefreshing();
                } else if (draggingUp && up && state == RefreshState.ReleaseToLoad) {
                    draggingUp = false;
                    startLoading();
                } else if (draggingDown || draggingUp) {
                    reset();
                }
                return true;
            }
            default:
                return true;
        }
    }
}
