/*
 * Supplies two ranking tabs to a pager: exam scores at position 0 and completion times at position
 * 1. Both fragments are built from the same type, course_uuid and source_uuid. getCount fixes the
 * page count at two, so the pager never asks for the else branches in getItem and getPageTitle.
 */
package com.bridanex.jyly.app.ui.learn_record.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.bridanex.jyly.app.ui.learn_record.ui.LearnExamRankFragment
import com.bridanex.jyly.app.ui.learn_record.ui.LearnTimeRankFragment
import com.bridanex.jyly.app.ui.web.ui.WebFragment

class LearnRankFragmentAdapter(
    fm: FragmentManager,
    var type: String,
    var course_uuid: String,
    var source_uuid: String
) :
    FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return when (position) {
            //考试成绩
            0 -> {
                LearnExamRankFragment.newInstance(type, course_uuid, source_uuid)
            }
            //完成时间
            1 -> {
                LearnTimeRankFragment.newInstance(type, course_uuid, source_uuid)
            }
            else -> {
                WebFragment.newInstance("")
            }
        }
    }

    /**
     * Titles follow the same position order as getItem, so tab labels match their fragments.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        when (position) {
            0 -> {
                return "考试成绩"
            }
            1 -> {
                return "完成时间"
            }
        }
        return ""
    }

    override fun getCount(): Int {
        return 2
    }
}
