/*
 * Feeds the main pager's four pages in this order: home, task, exam and mine.
 */
package com.bridanex.jyly.app.ui.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.bridanex.jyly.app.ui.main.ui.exam.ExamFragment
import com.bridanex.jyly.app.ui.main.ui.home.HomeFragment
import com.bridanex.jyly.app.ui.main.ui.mine.MineFragment
import com.bridanex.jyly.app.ui.main.ui.task.TaskFragment

class MainFragmentAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return 4
    }

    /**
     * The home and task fragments are created once with the adapter, and getItem returns these
     * same instances, so other code can reach them through the fields; exam and mine get a new
     * instance on each call.
     */
    var taskFragment= TaskFragment.newInstance()
    var homeFragment= HomeFragment.newInstance()

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                homeFragment
            }

            1 -> {
                taskFragment
            }

            2 -> {
                ExamFragment.newInstance()
            }

            else -> {
                MineFragment.newInstance()
            }
        }
    }
}
