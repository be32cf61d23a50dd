// Stand-in for SmartRefreshLayout v1 com.scwang.smartrefresh.layout.constant.RefreshState: the
// states a SmartRefreshLayout tells its header and footer.
package com.scwang.smartrefresh.layout.constant;

/**
 * The library's enum has more states, among them RefreshFinish and LoadFinish.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    PullUpToLoad,
    ReleaseToLoad,
    Loading
}
