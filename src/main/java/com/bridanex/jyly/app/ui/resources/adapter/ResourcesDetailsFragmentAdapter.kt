/*
 * Supplies the three pages of a course details screen: an HTML page built from the details, a web
 * page of its introduction, and its comment list. getPageTitle gives each page its title by the
 * same index.
 */
package com.bridanex.jyly.app.ui.resources.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.bridanex.jyly.app.ui.resources.data.model.ResourcesDetails
import com.bridanex.jyly.app.ui.resources.ui.ResourcesCommentFragment
import com.bridanex.jyly.app.ui.web.ui.WebFragment
import com.bridanex.jyly.app.ui.web.util.HtmlHelper

class ResourcesDetailsFragmentAdapter(fm: FragmentManager, var data: ResourcesDetails) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 ->{
                // Page 0 is titled as the lecturer introduction but renders HTML built from the
                // whole details object.
                WebFragment.newInstance(HtmlHelper().buildCourseDetailsHtml(data))

            }
            1 ->{
                WebFragment.newInstance(data.introduction)
            }
            2 ->{
                ResourcesCommentFragment.newInstance(false,  data.uuid)
            }
            else -> {
                WebFragment.newInstance("")
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 ->{
                "讲师简介"
            }
            1 ->{
                "课程简介"
            }
            2 ->{
                "课程留言"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Fixed at three, so the else branches in getItem and getPageTitle are not reached through the
     * pager.
     */
    override fun getCount(): Int {
        return 3
    }




}
