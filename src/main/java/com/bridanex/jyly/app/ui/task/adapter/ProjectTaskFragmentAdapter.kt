/*
 * Feeds a ViewPager2 with three project pages built from the same ProjectTaskDetail. They are the
 * stage pager, a web view of data.introduce, and the partner list.
 */
package com.bridanex.jyly.app.ui.task.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.bridanex.jyly.app.ui.task.data.model.ProjectTaskDetail
import com.bridanex.jyly.app.ui.task.ui.project.PartnerUserFragment
import com.bridanex.jyly.app.ui.task.ui.project.ProjectStageFragment
import com.bridanex.jyly.app.ui.web.ui.WebFragment

class ProjectTaskFragmentAdapter(fragmentActivity: FragmentActivity, val data: ProjectTaskDetail) :
    FragmentStateAdapter(fragmentActivity) {

    /**
     * The partner page, like the other pages, is built anew whenever the adapter creates it.
     */
    private val partnerUserFragment get() = PartnerUserFragment.newInstance(data)

    /**
     * FragmentStateAdapter calls this only when a page has to be created, and every branch returns
     * a new fragment. The else branch gives an empty web page for positions outside 0 to 2.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> ProjectStageFragment.newInstance(data)
            1 -> WebFragment.newInstance(url = data.introduce)
            2 -> partnerUserFragment
            else -> WebFragment.newInstance(url = "")
        }
    }

    override fun getItemCount(): Int {
        return 3
    }

}
