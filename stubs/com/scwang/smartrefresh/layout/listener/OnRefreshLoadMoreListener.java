// Stand-in for SmartRefreshLayout v1 com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
// the refresh and load-more listeners in one, for SmartRefreshLayout.setOnRefreshLoadMoreListener.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
