/*
 * Keeps a row of ControlTabs and an optional ViewPager in step. Each tab's click listener captures
 * its index, moves the pager to that page when the adapter has it, and then focuses the tab. The
 * page listener focuses the tab of whichever page the pager selects. Both paths go through select,
 * which sets current (-1 means none).
 */
package com.bridanex.jyly.app.widget.control

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

/**
 * The main screen's bottom bar: ControlTabs side by side. Tapping a tab shows the pager page of
 * the same index; paging focuses the matching tab.
 */
class ControlGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * A tab's position in this list is its pager index; it matches the child order because addTab
     * and clear change both together.
     */
    private val tabs = mutableListOf<ControlTab>()
    private var viewPager: ViewPager? = null
    private var current = -1

    /**
     * This is kept as one instance so bindViewPager can detach it from an earlier pager before
     * attaching it to the new one.
     */
    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            select(position)
        }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun clear() {
        removeAllViews()
        tabs.clear()
        // viewPager stays bound; resetting current lets the next tab 0 be focused again when no
        // pager is bound.
        current = -1
    }

    fun addTab(tab: ControlTab) {
        val index = tabs.size
        tabs.add(tab)
        // A width of 0 with weight 1 splits the row evenly, so four tabs each get a quarter.
        addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        tab.setOnClickListener {
            val pager = viewPager
            // Without this check, a tab whose index is past the adapter's count would still be
            // focused while the pager page stays where it is.
            if (pager != null && pager.adapter != null && index < pager.adapter!!.count) {
                pager.currentItem = index
            }
            select(index)
        }
        // A tab added at the already focused index shows focus at once; every other tab starts
        // unfocused.
        tab.setFocus(index == current)
        if (current == -1 && index == 0 && viewPager == null) {
            select(0)
        }
    }

    fun bindViewPager(viewPager: ViewPager) {
        this.viewPager?.removeOnPageChangeListener(pageListener)
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(pageListener)
        // select ignores out-of-range indexes, so binding before any tab is added leaves current
        // unchanged.
        select(viewPager.currentItem)
    }

    /** Focuses the tab at index and unfocuses the others. */
    fun select(index: Int) {
        // Out-of-range positions do nothing; with four tabs, index 4 or -1 returns here.
        if (index < 0 || index >= tabs.size) return
        current = index
        tabs.forEachIndexed { i, tab -> tab.setFocus(i == index) }
    }
}
