// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from the app's calls: RefreshFooter with only the members it uses.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

// Stand-in for SmartRefreshLayout's RefreshFooter: the view shown below the content while it is
// pulled up or loading more. Only getView() must be written; the rest are optional notifications.
public interface RefreshFooter {
    /** The footer's view (usually the implementing View itself). */
    View getView();

    /** The footer moved: offset px of it are visible (height = footer height). */
    default void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    /** Loading more started. */
    default void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    /** Loading more finished; returns extra ms to keep the footer open (0 = none). */
    default int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }

    /** true after finishLoadMoreWithNoMoreData(), false again when a refresh starts. */
    default boolean setNoMoreData(boolean noMoreData) {
        return false;
    }
}
