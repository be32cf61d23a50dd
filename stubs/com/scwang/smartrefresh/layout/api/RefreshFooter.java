// Stand-in for SmartRefreshLayout v1 com.scwang.smartrefresh.layout.api.RefreshFooter: the part
// shown below the content when it is pulled up.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
}
