// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from the app's calls: RefreshLayout with only the members it uses.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

// Stand-in for SmartRefreshLayout's RefreshLayout: the layout as seen by listeners, initializers and
// header/footer creators.
public interface RefreshLayout {
    /** Duration in ms of the header/footer sliding back. */
    RefreshLayout setReboundDuration(int duration);

    /** Header height in dp; a pull must reach it to start a refresh. */
    RefreshLayout setHeaderHeight(float heightDp);

    /** Footer height in dp; a pull-up must reach it to start loading more. */
    RefreshLayout setFooterHeight(float heightDp);

    /** How far the content moves per px of finger travel. */
    RefreshLayout setDragRate(float rate);

    /** Whether the content moves down with the header (true) or the header covers it. */
    RefreshLayout setEnableHeaderTranslationContent(boolean enabled);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Whether reaching the end of the content by scrolling loads more without a pull-up. */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    /** Whether load-more is offered when the content does not fill the layout. */
    RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled);

    /** Pure scroll mode: no refresh and no load-more at all. */
    RefreshLayout setEnablePureScrollMode(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Also turns load-more on unless setEnableLoadMore was called. */
    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    /** Ends loading; no load-more is started again until the next refresh. */
    RefreshLayout finishLoadMoreWithNoMoreData();

    /** Starts a refresh (on the main looper, next turn): the refresh listener is called. */
    boolean autoRefresh();
}
