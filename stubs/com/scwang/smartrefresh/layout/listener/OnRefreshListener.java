// Stand-in for SmartRefreshLayout v1 com.scwang.smartrefresh.layout.listener.OnRefreshListener;
// SmartRefreshLayout calls it when the content is pulled down and let go to refresh.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
