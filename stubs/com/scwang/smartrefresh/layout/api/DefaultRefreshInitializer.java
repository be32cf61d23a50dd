// Stand-in for SmartRefreshLayout v1 com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer:
// run on every SmartRefreshLayout as it is built (SmartRefreshLayout.setDefaultRefreshInitializer).
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshInitializer {
    void initialize(Context context, RefreshLayout layout);
}
