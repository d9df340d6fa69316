/*
 * Builds the two pages of a collection screen. getItem and getPageTitle map positions 0 and 1 to a
 * fragment and its tab title, and getCount limits the pager to two pages.
 */
package com.bridanex.jyly.app.ui.collect.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.bridanex.jyly.app.ui.collect.ui.CollectCourseFragment
import com.bridanex.jyly.app.ui.collect.ui.CollectXzFragment
import com.bridanex.jyly.app.ui.web.ui.WebFragment

class CollectFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * Positions above 1 fall through to an empty web page, but the pager never asks for them while
     * getCount returns 2.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> CollectCourseFragment.newInstance()
            1 -> CollectXzFragment.newInstance()
            else -> WebFragment.newInstance("")
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "课程收藏"
            1 -> "小智收藏"
            else -> ""
        }
    }

    override fun getCount(): Int {
        return 2
    }
}
