// Stand-in for SmartRefreshLayout v1 com.scwang.smartrefresh.layout.listener.OnRefreshListener;
// the v1 SmartRefreshLayout adapts it to the served v2 listener.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
