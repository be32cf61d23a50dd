// Stand-in for SmartRefreshLayout v1 com.scwang.smartrefresh.layout.api.RefreshInternal: what
// SmartRefreshLayout needs of its header and footer.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {

    /** The view the layout shows. */
    View getView();

    /** @param colors background colour, then text colour */
    void setPrimaryColors(int... colors);

    /**
     * Takes only the new state here; the library's method takes the layout, the old state and the
     * new state.
     */
    void onStateChanged(RefreshState state);
}
