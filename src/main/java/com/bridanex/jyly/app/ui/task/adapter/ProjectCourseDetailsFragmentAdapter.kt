/*
 * Two-page variant of the course-detail pager, without the comment page. The task directory is
 * created once, kept in a field and reachable through taskFragment(). The web view of
 * data.introduction is built on each getItem call. Positions other than 0 and 1 fall back to an
 * empty web page and an empty title, though getCount allows only these two.
 */
package com.bridanex.jyly.app.ui.task.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.bridanex.jyly.app.ui.task.data.model.LearnTaskDetail
import com.bridanex.jyly.app.ui.task.ui.TaskDirectoryFragment
import com.bridanex.jyly.app.ui.web.ui.WebFragment

class ProjectCourseDetailsFragmentAdapter(
    fm: FragmentManager,
    val from: String,
    val data: LearnTaskDetail
) :
    FragmentPagerAdapter(fm) {

    private val taskDirectoryFragment = TaskDirectoryFragment.newInstance(from, data)

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> taskDirectoryFragment
            1 -> WebFragment.newInstance(url = data.introduction)
            else -> WebFragment.newInstance(url = "")
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "课程目录"
            1 -> "课程简介"
            else -> ""
        }
    }

    fun taskFragment(): TaskDirectoryFragment {
        return taskDirectoryFragment
    }

    override fun getCount(): Int {
        return 2
    }

}
