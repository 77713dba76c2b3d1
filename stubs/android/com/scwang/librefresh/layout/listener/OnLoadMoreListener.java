// Stand-in for SmartRefreshLayout (not served for the support library): load-more listener.
package com.scwang.librefresh.layout.listener;

import com.scwang.librefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
