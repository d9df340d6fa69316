/*
 * Supplies three pager tabs, each an ExamRecordFragment built with its own status argument, and
 * gives each tab a Chinese title: grading, passed or failed. getCount fixes the pager at three
 * pages, so getItem and getPageTitle must keep the same order for positions 0 to 2.
 */
package com.bridanex.jyly.app.ui.exam_record.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.bridanex.jyly.app.ui.exam_record.ui.ExamRecordFragment
import com.bridanex.jyly.app.ui.web.ui.WebFragment

class ExamRecordFragmentAdapter(fm: FragmentManager):FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                ExamRecordFragment.newInstance("0")
            }
            1 -> {
                // The passed tab requests "2" and the failed tab requests "1", so the arguments do
                // not follow position order.
                ExamRecordFragment.newInstance("2")
            }
            2 -> {
                ExamRecordFragment.newInstance("1")
            }
            else -> {
                WebFragment.newInstance("")
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> {
                "阅卷中"
            }
            1 -> {
                "已通过"
            }
            2 -> {
                "未通过"
            }
            else -> {
                ""
            }
        }
    }

    override fun getCount(): Int {
        return 3
    }
}
