/*
 * Supplies three ViewPager pages, one LearnRecordTypeFragment each, created with type "1", "2" or
 * "3", plus a matching tab title. getCount returns 3, so the pager only asks for positions 0 to 2;
 * the else branches apply only to positions outside that range.
 */
package com.bridanex.jyly.app.ui.learn_record.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.bridanex.jyly.app.ui.learn_record.ui.LearnRecordTypeFragment
import com.bridanex.jyly.app.ui.web.ui.WebFragment

class LearnRecordFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> LearnRecordTypeFragment.newInstance("1")
            1 -> LearnRecordTypeFragment.newInstance("2")
            2 -> LearnRecordTypeFragment.newInstance("3")
            else -> WebFragment.newInstance("")
        }
    }

    /**
     * Must stay equal to the number of explicit cases in getItem and getPageTitle.
     */
    override fun getCount(): Int {
        return 3
    }


    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "正在学习"
            1 -> "学习完成"
            2 -> "已过期"
            else -> ""
        }
    }
}
