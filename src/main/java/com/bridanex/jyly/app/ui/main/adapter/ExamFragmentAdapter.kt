/*
 * Supplies the exam pager with ExamItemFragment pages, each built with a string argument chosen by
 * position, and gives each page its title; the count is fixed at one.
 */
package com.bridanex.jyly.app.ui.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.bridanex.jyly.app.ui.main.ui.exam.ExamItemFragment

class ExamFragmentAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return 1
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                // A new fragment is built on each call, but FragmentPagerAdapter only asks for one
                // when none is already attached for this position.
                ExamItemFragment.newInstance("1")
            }
            else -> {
                ExamItemFragment.newInstance("2")
            }

        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "考试任务"
            else -> {
                "项目考试"
            }
        }
    }
}
