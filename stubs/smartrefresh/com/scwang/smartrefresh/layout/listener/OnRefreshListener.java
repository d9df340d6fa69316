package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

// Stand-in for SmartRefreshLayout's OnRefreshListener: a refresh started (pull-down or autoRefresh);
// end it with refreshLayout.finishRefresh().
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
