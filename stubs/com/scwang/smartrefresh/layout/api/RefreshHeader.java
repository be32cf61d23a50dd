// Stand-in for SmartRefreshLayout v1 com.scwang.smartrefresh.layout.api.RefreshHeader: the part
// shown above the content when it is pulled down.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
