/*
 * Gives four pages, each a LearnRecordFragment that shares the adapter's type and differs only in
 * its category key: "all", "appoint", "post" or "custom". Pages come from
 * FragmentStatePagerAdapter.
 */
package com.bridanex.jyly.app.ui.learn_record.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.bridanex.jyly.app.ui.learn_record.ui.LearnRecordFragment

class TaskTypeFragmentAdapter(fm: FragmentManager, var type: String) : FragmentStatePagerAdapter(fm) {

    /**
     * Position 3 falls to the else branch and yields "custom".
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> LearnRecordFragment.newInstance(type, "all")
            1 -> LearnRecordFragment.newInstance(type, "appoint")
            2 -> LearnRecordFragment.newInstance(type, "post")
            else -> LearnRecordFragment.newInstance(type, "custom")
        }
    }

    /**
     * Must match the four keys returned by getItem and the four titles.
     */
    override fun getCount(): Int {
        return 4
    }


    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "全部"
            1 -> "指派课程"
            2 -> "岗位课程"
            else -> "自选课程"
        }
    }
}
