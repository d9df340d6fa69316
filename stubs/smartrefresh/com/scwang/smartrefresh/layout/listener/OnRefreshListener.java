// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from the app's calls: OnRefreshListener with only the members it uses.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

// Stand-in for SmartRefreshLayout's OnRefreshListener: a refresh started (pull-down or autoRefresh);
// end it with refreshLayout.finishRefresh().
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
