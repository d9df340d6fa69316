// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from the app's calls: DefaultRefreshHeaderCreator with only the members it uses.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

// Stand-in for SmartRefreshLayout's DefaultRefreshHeaderCreator: makes the header of a layout that
// has none of its own.
public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
