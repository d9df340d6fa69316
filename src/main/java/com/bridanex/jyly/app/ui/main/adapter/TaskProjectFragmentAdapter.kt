/*
 * Supplies a single-page pager whose only page is a TaskItemFragment created with the "project"
 * argument and titled as the project course tab.
 */
package com.bridanex.jyly.app.ui.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.bridanex.jyly.app.ui.main.ui.task.TaskItemFragment

class TaskProjectFragmentAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> TaskItemFragment.newInstance("project")
            else -> TaskItemFragment.newInstance("project")
        }
    }
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "项目课程"
            else -> ""
        }
    }

    /**
     * With a count of 1, only position 0 is requested, so the else branches above are not reached.
     */
    override fun getCount(): Int = 1

}
