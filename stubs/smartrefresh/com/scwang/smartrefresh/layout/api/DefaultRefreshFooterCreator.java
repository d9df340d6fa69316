package com.scwang.smartrefresh.layout.api;

import android.content.Context;

// Stand-in for SmartRefreshLayout's DefaultRefreshFooterCreator: makes the footer of a layout that
// has none of its own.
public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
