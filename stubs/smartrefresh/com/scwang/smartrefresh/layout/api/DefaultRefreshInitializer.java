// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from the app's calls: DefaultRefreshInitializer with only the members it uses.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

// Stand-in for SmartRefreshLayout's DefaultRefreshInitializer: run on every new SmartRefreshLayout.
public interface DefaultRefreshInitializer {
    void initialize(Context context, RefreshLayout layout);
}
