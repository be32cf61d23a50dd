// Stand-in for SmartRefreshLayout v1 com.scwang.smartrefresh.layout.api.RefreshLayout: the refresh
// layout as listeners and the default initializer see it (implemented by SmartRefreshLayout).
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {

    /** Whether reaching the end of the list while scrolling starts loading more by itself. */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    /** Whether the content may be dragged past its ends without refreshing or loading. */
    RefreshLayout setEnableOverScrollDrag(boolean enabled);

    /** Whether a fling past the content's ends bounces. */
    RefreshLayout setEnableOverScrollBounce(boolean enabled);

    /** Whether loading more may start when the content does not fill the layout. */
    RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled);

    /** Whether the content scrolls to show new rows when a refresh ends. */
    RefreshLayout setEnableScrollContentWhenRefreshed(boolean enabled);

    /** Colour resources: the header/footer background, then their text colour. */
    RefreshLayout setPrimaryColorsId(int... colorIds);

    /** The layout itself. */
    ViewGroup getLayout();
}
