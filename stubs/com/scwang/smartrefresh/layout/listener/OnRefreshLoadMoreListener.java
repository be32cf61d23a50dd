// Stand-in for SmartRefreshLayout v1 com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
// the v1 SmartRefreshLayout adapts it to the served v2 listener.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
