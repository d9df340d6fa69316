/*
 * Supplies three course-detail pages to a ViewPager: a task directory, a web view of
 * data.introduction, and a comment list keyed by data.uuid. The directory and comment fragments
 * are created once, together with the adapter, and kept in fields. The host can then reach the
 * same instances the pager shows through commentFragment() and taskFragment().
 */
package com.bridanex.jyly.app.ui.task.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.bridanex.jyly.app.ui.resources.ui.ResourcesCommentFragment
import com.bridanex.jyly.app.ui.task.data.model.LearnTaskDetail
import com.bridanex.jyly.app.ui.task.ui.TaskDirectoryFragment
import com.bridanex.jyly.app.ui.web.ui.WebFragment

class CourseDetailsFragmentAdapter(fm: FragmentManager, val from: String, val data: LearnTaskDetail) :
    FragmentPagerAdapter(fm) {

    private val taskDirectoryFragment = TaskDirectoryFragment.newInstance(from, data)
    private val resourcesCommentFragment = ResourcesCommentFragment.newInstance(false, data.uuid)

    /**
     * The introduction page is built anew on each call. The else branch gives an empty web page,
     * but with getCount fixed at 3 it is not reached.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> taskDirectoryFragment
            1 -> WebFragment.newInstance(url = data.introduction)
            2 -> resourcesCommentFragment
            else -> WebFragment.newInstance(url = "")
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "课程目录"
            1 -> "课程简介"
            2 -> "课程留言"
            else -> ""
        }
    }

    fun commentFragment(): ResourcesCommentFragment {
        return resourcesCommentFragment
    }

    fun taskFragment(): TaskDirectoryFragment {
        return taskDirectoryFragment
    }

    override fun getCount(): Int {
        return 3
    }

}
