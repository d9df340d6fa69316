/*
 * Backs a four-page pager of check records. Positions 0–3 each get a CheckRecordFragment built
 * with its own position. The page titles read not evaluated, evaluating, evaluated and expired.
 */
package com.bridanex.jyly.app.ui.check_center.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.bridanex.jyly.app.ui.check_center.ui.CheckRecordFragment
import com.bridanex.jyly.app.ui.web.ui.WebFragment

class CheckRecordFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0, 1, 2,3 -> {
                CheckRecordFragment.newInstance(position)
            }
            else -> WebFragment.newInstance("")
        }
    }

    /**
     * This count must match the positions handled in getItem and getPageTitle.
     */
    override fun getCount(): Int = 4

    override fun getPageTitle(position: Int): CharSequence? = when (position) {
        0 -> {
            "未测评"
        }
        1 -> {
            "测评中"
        }
        2 -> {
            "已测评"
        }
        3->{
            "已过期"
        }
        else -> ""
    }
}
