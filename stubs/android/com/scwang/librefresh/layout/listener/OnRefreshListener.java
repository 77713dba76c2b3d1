// Stand-in for SmartRefreshLayout (not served for the support library): refresh listener.
package com.scwang.librefresh.layout.listener;

import com.scwang.librefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
