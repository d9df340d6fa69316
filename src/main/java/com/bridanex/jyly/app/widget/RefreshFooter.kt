/*
 * Adapts a LinearLayout to SmartRefreshLayout's footer callbacks. The layout reports drag
 * progress, load start, load end and the no-more-data state, and each callback sets the spinner
 * and the hint text. All of them check the noMoreData flag, and once it is set the end-of-list
 * text stays in place.
 */
package com.bridanex.jyly.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bridanex.jyly.app.R
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * The app's "load more" footer: a hint while pulled, a spinner while loading, and "没有更多数据了"
 * once the list has no more pages.
 */
class RefreshFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), RefreshFooter {

    private val progress: ProgressBar
    private val text: TextView
    private var noMoreData = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        inflate(context, R.layout.layout_refresh_footer, this)
        progress = findViewById(R.id.progress_footer)!!
        text = findViewById(R.id.tv_footer)!!
    }

    override fun getView(): View = this

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        // Returns early while loading or at the end of the list, so dragging does not overwrite
        // those texts; percent 1 means the footer is fully pulled out.
        if (noMoreData || progress.visibility == View.VISIBLE) return
        text.text = if (percent >= 1f) TEXT_RELEASE else TEXT_PULL
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        if (noMoreData) return
        progress.visibility = View.VISIBLE
        text.text = TEXT_LOADING
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        progress.visibility = View.GONE
        if (!noMoreData) {
            // A finished load goes back to the pull hint; a failed one shows the failure text
            // until the next drag changes it.
            text.text = if (success) TEXT_PULL else TEXT_FAILED
        }
        // SmartRefreshLayout reads the returned value as milliseconds to wait before the footer
        // closes, so 0 closes it at once.
        return 0
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        this.noMoreData = noMoreData
        progress.visibility = View.GONE
        text.text = if (noMoreData) TEXT_NO_MORE else TEXT_PULL
        return true
    }

    companion object {
        const val TEXT_PULL = "上拉加载更多"
        const val TEXT_RELEASE = "释放立即加载"
        const val TEXT_LOADING = "正在加载..."
        const val TEXT_FAILED = "加载失败"
        const val TEXT_NO_MORE = "没有更多数据了"
    }
}
