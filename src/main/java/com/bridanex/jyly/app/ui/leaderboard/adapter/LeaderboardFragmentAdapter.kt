/*
 * Supplies the two leaderboard tabs of a pager. Position 0 is the credit ranking and position 1
 * the points ranking, each a LeaderBoardFragment built with its type key. getCount limits the
 * pager to these two positions, and getPageTitle must stay in the same order as getItem.
 */
package com.bridanex.jyly.app.ui.leaderboard.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.bridanex.jyly.app.ui.leaderboard.ui.LeaderBoardFragment
import com.bridanex.jyly.app.ui.web.ui.WebFragment

/**
 * 排行榜
 * */
class LeaderboardFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                LeaderBoardFragment.newInstance("credit")
            }
            1 -> {
                LeaderBoardFragment.newInstance("integral")
            }
            else -> {
                WebFragment.newInstance("")
            }
        }
    }

    /**
     * Titles map to positions 0 and 1 exactly as in getItem. Reordering one without the other
     * mislabels the tabs.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> {
                "学分排名"
            }
            1 -> {
                "积分排名"
            }
            else -> {
                ""
            }
        }
    }

    override fun getCount(): Int {
        return 2
    }
}
