// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from the app's calls: OnLoadMoreListener with only the members it uses.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

// Stand-in for SmartRefreshLayout's OnLoadMoreListener: the content reached its end and more should
// be loaded; end it with finishLoadMore() or finishLoadMoreWithNoMoreData().
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
