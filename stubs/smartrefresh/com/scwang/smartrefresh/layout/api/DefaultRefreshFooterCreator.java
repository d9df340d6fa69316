// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from the app's calls: DefaultRefreshFooterCreator with only the members it uses.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

// Stand-in for SmartRefreshLayout's DefaultRefreshFooterCreator: makes the footer of a layout that
// has none of its own.
public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
