/*
 * Provides three task pages, each a TaskItemFragment given a category key by position, with titles
 * in the same order as the keys: appoint, post, then custom.
 */
package com.bridanex.jyly.app.ui.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.bridanex.jyly.app.ui.main.ui.task.TaskItemFragment

/**
 * The state adapter lets pages that leave the retained range be destroyed with their state saved,
 * rather than keeping every fragment alive.
 */
class TaskFragmentAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int {
        return 3
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
                0 -> {
                    TaskItemFragment.newInstance("appoint")
                }
                1 -> {
                    TaskItemFragment.newInstance("post")
                }
                else-> {
                    TaskItemFragment.newInstance("custom")
                }

            }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "指派课程"
            1 -> "岗位课程"
            else -> {
                "自选课程"
            }

        }
    }
}
