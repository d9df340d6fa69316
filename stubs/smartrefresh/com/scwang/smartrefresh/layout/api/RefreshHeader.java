// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from the app's calls: RefreshHeader with only the members it uses.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

// Stand-in for SmartRefreshLayout's RefreshHeader: the view shown above the content while it is
// pulled down or refreshing. Only getView() must be written; the rest are optional notifications.
public interface RefreshHeader {
    /** The header's view (usually the implementing View itself). */
    View getView();

    /** The header moved: offset px of it are visible (height = header height). */
    default void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    /** A refresh started. */
    default void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    /** The refresh finished; returns extra ms to keep the header open (0 = none). */
    default int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }
}
