// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from the app's calls: SmartRefreshLayout with only the members it uses.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayDeque;

// Stand-in for SmartRefreshLayout 1.1.x: holds one content view (children that implement
// RefreshHeader/RefreshFooter are its header/footer). Pulling the content down past the header
// height refreshes; reaching its end (scrolling down, or pulling up past the footer height) loads
// more. The header/footer slide in with the content and slide back when finished.
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static DefaultRefreshInitializer sRefreshInitializer;
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private static final int STATE_NONE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    private int reboundDuration = 300;
    private int headerHeight;
    private int footerHeight;
    private float dragRate = 0.5f;
    private boolean enableLoadMore;
    private boolean manualLoadMore;
    private boolean enableAutoLoadMore = true;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private boolean noMoreData;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshHeader header;
    private RefreshFooter footer;

    private int state = STATE_NONE;
    /** An autoRefresh() is waiting for the header to rebound. */
    private boolean pendingAutoRefresh;
    /** Offset of the content: > 0 pulled down (header shown), < 0 pulled up (footer shown). */
    private int spinner;
    private ValueAnimator reboundAnimator;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private RecyclerView watchedList;
    private View watchedScroller;
    private int watchedScrollY;

    private final RecyclerView.OnScrollListener listScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0) {
                checkAutoLoadMore(recyclerView);
            }
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener treeScrollListener = () -> {
        View target = findScrollTarget();
        if (target == null || target instanceof RecyclerView) {
            return;
        }
        int scrollY = target.getScrollY();
        boolean scrolledDown = target == watchedScroller && scrollY > watchedScrollY;
        watchedScroller = target;
        watchedScrollY = scrollY;
        if (scrolledDown) {
            checkAutoLoadMore(target);
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(100);
        footerHeight = dp(60);
        if (sRefreshInitializer != null) {
            sRefreshInitializer.initialize(context, this);
        }
    }

    public static void setDefaultRefreshInitializer(DefaultRefreshInitializer initializer) {
        sRefreshInitializer = initializer;
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    // ---- settings ----

    @Override
    public RefreshLayout setReboundDuration(int duration) {
        reboundDuration = duration;
        return this;
    }

    @Override
    public RefreshLayout setHeaderHeight(float heightDp) {
        headerHeight = dp(heightDp);
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setFooterHeight(float heightDp) {
        footerHeight = dp(heightDp);
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setDragRate(float rate) {
        dragRate = rate;
        return this;
    }

    // The app passes only the defaults to the next three (the content moves with the header,
    // refresh on, no pure scroll mode), and the stand-in always behaves so: they only return it.

    @Override
    public RefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        return this;
    }

    @Override
    public RefreshLayout setEnablePureScrollMode(boolean enabled) {
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!manualLoadMore) {
            enableLoadMore = true;
        }
        return this;
    }

    // ---- state changes ----

    @Override
    public boolean autoRefresh() {
        // As in the real layout, onRefresh comes once the header has rebounded into view, and a
        // call made while the header is on its way joins it (one refresh, not two).
        if (pendingAutoRefresh) {
            return true;
        }
        pendingAutoRefresh = true;
        mainHandler.postDelayed(() -> {
            pendingAutoRefresh = false;
            if (state == STATE_NONE) {
                startRefresh();
            }
        }, reboundDuration);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::finishRefresh);
            return this;
        }
        if (state == STATE_REFRESHING) {
            int delay = header != null ? header.onFinish(this, true) : 0;
            state = STATE_NONE;
            closeAfter(delay);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::finishLoadMore);
            return this;
        }
        if (state == STATE_LOADING) {
            int delay = footer != null ? footer.onFinish(this, true) : 0;
            state = STATE_NONE;
            closeAfter(delay);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::finishLoadMoreWithNoMoreData);
            return this;
        }
        finishLoadMore();
        noMoreData = true;
        if (footer != null) {
            footer.setNoMoreData(true);
        }
        return this;
    }

    private void startRefresh() {
        state = STATE_REFRESHING;
        noMoreData = false;
        if (footer != null) {
            footer.setNoMoreData(false);
        }
        animateSpinner(headerHeight);
        if (header != null) {
            header.onStartAnimator(this, headerHeight, headerHeight * 2);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            finishRefresh();
        }
    }

    private void startLoadMore() {
        state = STATE_LOADING;
        animateSpinner(-footerHeight);
        if (footer != null) {
            footer.onStartAnimator(this, footerHeight, footerHeight * 2);
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        } else {
            finishLoadMore();
        }
    }

    private boolean loadMoreAllowed() {
        return enableLoadMore && !noMoreData;
    }

    private boolean canPullDown(View target) {
        return target == null || !target.canScrollVertically(-1);
    }

    private boolean canPullUp(View target) {
        return loadMoreAllowed() && target != null && !target.canScrollVertically(1)
                && (enableLoadMoreWhenContentNotFull || target.canScrollVertically(-1));
    }

    private void checkAutoLoadMore(View target) {
        if (state == STATE_NONE && enableAutoLoadMore && canPullUp(target)) {
            startLoadMore();
        }
    }

    private void closeAfter(int delay) {
        if (delay > 0) {
            mainHandler.postDelayed(() -> {
                if (state == STATE_NONE) {
                    animateSpinner(0);
                }
            }, delay);
        } else {
            animateSpinner(0);
        }
    }

    private void animateSpinner(int to) {
        if (reboundAnimator != null) {
            reboundAnimator.cancel();
            reboundAnimator = null;
        }
        if (spinner == to) {
            applySpinner(to);
            return;
        }
        reboundAnimator = ValueAnimator.ofInt(spinner, to);
        reboundAnimator.setDuration(reboundDuration);
        reboundAnimator.setInterpolator(new DecelerateInterpolator());
        reboundAnimator.addUpdateListener(animation -> applySpinner((Integer) animation.getAnimatedValue()));
        reboundAnimator.start();
    }

    private void applySpinner(int value) {
        // Header and footer hear of moves only, as in the real layout: a footer that sets its text in
        // onMoving would otherwise request a layout for a value that did not change.
        boolean moved = value != spinner;
        spinner = value;
        View content = contentView();
        if (content != null) {
            content.setTranslationY(value);
        }
        int down = Math.max(value, 0);
        int up = -Math.min(value, 0);
        if (header != null) {
            header.getView().setTranslationY(down);
            if (moved) header.onMoving(dragging, headerHeight == 0 ? 0 : down / (float) headerHeight, down, headerHeight,
                    headerHeight * 2);
        }
        if (footer != null) {
            footer.getView().setTranslationY(-up);
            if (moved) footer.onMoving(dragging, footerHeight == 0 ? 0 : up / (float) footerHeight, up, footerHeight,
                    footerHeight * 2);
        }
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    tryStartDrag(ev.getY());
                }
                return dragging;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downY = event.getY();
                dragging = false;
                View target = findScrollTarget();
                return state == STATE_NONE && (canPullDown(target) || canPullUp(target));
            }
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    tryStartDrag(event.getY());
                }
                if (dragging) {
                    int travel = (int) ((event.getY() - downY) * dragRate);
                    applySpinner(state == STATE_PULL_DOWN ? Math.max(0, travel) : Math.min(0, travel));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    state = STATE_NONE;
                    animateSpinner(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void tryStartDrag(float y) {
        if (state != STATE_NONE) {
            return;
        }
        float dy = y - downY;
        View target = findScrollTarget();
        if (dy > touchSlop && canPullDown(target)) {
            state = STATE_PULL_DOWN;
        } else if (dy < -touchSlop && canPullUp(target)) {
            state = STATE_PULL_UP;
        } else {
            return;
        }
        dragging = true;
        if (reboundAnimator != null) {
            reboundAnimator.cancel();
            reboundAnimator = null;
        }
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void release() {
        if (state == STATE_PULL_DOWN && spinner >= headerHeight) {
            startRefresh();
        } else if (state == STATE_PULL_UP && -spinner >= footerHeight) {
            startLoadMore();
        } else {
            state = STATE_NONE;
            animateSpinner(0);
        }
    }

    // ---- children ----

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null && child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
            } else if (footer == null && child instanceof RefreshFooter) {
                footer = (RefreshFooter) child;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (header == null && sHeaderCreator != null) {
            header = sHeaderCreator.createRefreshHeader(getContext(), this);
            addEdgeView(header.getView(), headerHeight);
        }
        if (footer == null && sFooterCreator != null) {
            footer = sFooterCreator.createRefreshFooter(getContext(), this);
            addEdgeView(footer.getView(), footerHeight);
            footer.setNoMoreData(noMoreData);
        }
        getViewTreeObserver().addOnScrollChangedListener(treeScrollListener);
        watchScrollTarget();
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(treeScrollListener);
        if (watchedList != null) {
            watchedList.removeOnScrollListener(listScrollListener);
            watchedList = null;
        }
        if (reboundAnimator != null) {
            reboundAnimator.cancel();
            reboundAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    private void addEdgeView(View view, int height) {
        if (view.getParent() == null) {
            addView(view, new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    private boolean isEdgeView(View child) {
        return (header != null && header.getView() == child) || (footer != null && footer.getView() == child);
    }

    /** The one child that is neither header nor footer. */
    private View contentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isEdgeView(child)) {
                return child;
            }
        }
        return null;
    }

    /** The scrolling view inside the content (the content itself when it has none). */
    private View findScrollTarget() {
        View content = contentView();
        if (content == null) {
            return null;
        }
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(content);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView
                    || view instanceof WebView) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return content;
    }

    private void watchScrollTarget() {
        View target = findScrollTarget();
        RecyclerView list = target instanceof RecyclerView ? (RecyclerView) target : null;
        if (list != watchedList) {
            if (watchedList != null) {
                watchedList.removeOnScrollListener(listScrollListener);
            }
            watchedList = list;
            if (list != null) {
                list.addOnScrollListener(listScrollListener);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        int contentWidth = 0;
        int contentHeight = 0;
        View content = contentView();
        if (content != null && content.getVisibility() != GONE) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            contentWidth = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            contentHeight = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        int width = resolveSize(Math.max(contentWidth + paddingH, getSuggestedMinimumWidth()), widthMeasureSpec);
        int height = resolveSize(Math.max(contentHeight + paddingV, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = Math.max(0, width - paddingH);
        if (header != null) {
            header.getView().measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        }
        if (footer != null) {
            footer.getView().measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View content = contentView();
        if (content != null && content.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            content.layout(cl, ct, cl + content.getMeasuredWidth(), ct + content.getMeasuredHeight());
        }
        if (header != null) {
            View view = header.getView();
            view.layout(left, top - headerHeight, left + view.getMeasuredWidth(), top);
        }
        if (footer != null) {
            View view = footer.getView();
            int bottom = getMeasuredHeight() - getPaddingBottom();
            view.layout(left, bottom, left + view.getMeasuredWidth(), bottom + footerHeight);
        }
        watchScrollTarget();
        // Translations survive a layout; header/footer onMoving is not called from here, since a
        // footer that sets its text in onMoving would request a layout on every layout pass.
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
