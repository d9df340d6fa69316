// Stand-in for yarolegovich's DiscreteScrollView: a horizontal RecyclerView that snaps one item to
// the centre and tells its listeners which item is current once scrolling settles.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    private final List<OnItemChangedListener<?>> itemChangedListeners = new ArrayList<>();
    private final LinearLayoutManager layoutManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int currentPosition = NO_POSITION;
    private boolean slideOnFling = false;
    private int slideOnFlingThreshold = 2100;
    private boolean reportPending;
    private final Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            if (reportPending) {
                reportPending = false;
                notifyCurrentItemChanged();
            }
        }
    };

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The orientation is fixed to horizontal in this stub, while the library can also scroll
        // vertically through setOrientation, with horizontal as its default.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        setClipToPadding(false);
        setHasFixedSize(false);
        new LinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(LayoutManager lm, int velocityX, int velocityY) {
                int target = super.findTargetSnapPosition(lm, velocityX, velocityY);
                if (target == NO_POSITION || currentPosition == NO_POSITION) {
                    return target;
                }
                // Without slide-on-fling (or below the threshold) a fling moves one item at most.
                if (!slideOnFling || Math.abs(velocityX) < slideOnFlingThreshold) {
                    target = Math.max(currentPosition - 1, Math.min(currentPosition + 1, target));
                }
                return target;
            }
        }.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    View centre = findCentreView();
                    if (centre != null) {
                        int position = getChildAdapterPosition(centre);
                        if (position != NO_POSITION && position != currentPosition) {
                            currentPosition = position;
                            notifyCurrentItemChanged();
                        }
                    }
                }
            }
        });
    }

    /** How many items beyond the visible ones are kept laid out and cached. */
    public void setOffscreenItems(int items) {
        // Only the view cache size changes here, and never below 2; no items beyond the visible
        // ones are laid out, unlike the library, whose layout manager lays out that many extra
        // items on each side.
        setItemViewCacheSize(Math.max(2, items));
    }

    public void setOverScrollEnabled(boolean enabled) {
        setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    /** Lets a strong fling pass several items; otherwise a fling moves to the neighbour only. */
    public void setSlideOnFling(boolean slide) {
        slideOnFling = slide;
    }

    /** Fling velocity (px/s) from which a fling may pass several items. */
    public void setSlideOnFlingThreshold(int threshold) {
        slideOnFlingThreshold = threshold;
    }

    public void addOnItemChangedListener(@NonNull OnItemChangedListener<?> listener) {
        itemChangedListeners.add(listener);
    }

    public void removeItemChangedListener(@NonNull OnItemChangedListener<?> listener) {
        itemChangedListeners.remove(listener);
    }

    /** Jumps to the item, centred, and then reports it as the current item. */
    @Override
    public void scrollToPosition(int position) {
        currentPosition = position;
        layoutManager.scrollToPositionWithOffset(position, 0);
        // Report after the next layout (so the holder exists); the handler covers a view that
        // is not laid out.
        reportPending = true;
        handler.removeCallbacks(reportRunnable);
        handler.post(reportRunnable);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Side padding lets the first and last items reach the centre.
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child != null && child.getWidth() > 0) {
            int pad = Math.max(0, (getWidth() - child.getWidth()) / 2);
            if (pad != getPaddingLeft() || pad != getPaddingRight()) {
                setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
                if (currentPosition != NO_POSITION) {
                    layoutManager.scrollToPositionWithOffset(currentPosition, 0);
                }
            }
        }
        if (reportPending) {
            reportPending = false;
            handler.removeCallbacks(reportRunnable);
            notifyCurrentItemChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(reportRunnable);
        super.onDetachedFromWindow();
    }

    @Nullable
    private View findCentreView() {
        int centre = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - centre);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void notifyCurrentItemChanged() {
        if (currentPosition == NO_POSITION) {
            return;
        }
        ViewHolder holder = findViewHolderForAdapterPosition(currentPosition);
        for (OnItemChangedListener listener : new ArrayList<>(itemChangedListeners)) {
            listener.onCurrentItemChanged(holder, currentPosition);
        }
    }
}
