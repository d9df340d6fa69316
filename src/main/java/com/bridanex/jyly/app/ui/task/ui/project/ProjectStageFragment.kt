/*
 * Shows a project's courses either as one grid of all courses or as a tabbed pager with one page
 * per stage, and a button and the tabs switch between the two. The ProjectTaskDetail arrives
 * through the arguments. initView builds the pager and adds course and finished counts onto each
 * stage object. initData then puts a StageTaskItemFragment holding every course into the container
 * and starts in the all-courses view. showAll is the single switch: it flips which of the pager
 * and the container is visible and recolors the button and tabs to match.
 */
package com.bridanex.jyly.app.ui.task.ui.project

import android.os.Bundle
import com.app.base.base.BaseFragment
import com.app.base.util.ext.gone
import com.app.base.util.ext.isVisible
import com.app.base.util.ext.visible
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.task.adapter.ProjectStageFragmentAdapter
import com.bridanex.jyly.app.ui.task.data.model.ProjectTaskDetail
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_project_stage.*
import kotlinx.android.synthetic.main.fragment_project_stage.view.*

class ProjectStageFragment : BaseFragment() {
    // Set in initView from the arguments and read in initData, so initView must have run first or
    // the lateinit access throws.
    private lateinit var projectTask: ProjectTaskDetail
    override fun initTheme() {
        // Tab colors follow which view is showing. With the pager visible, the indicator and the
        // selected tab text use the primary color. Otherwise the indicator is white and all tab
        // text is grey, so no tab looks selected.
        if (requireView().viewPager.isVisible()){
            tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
            tabLayout.setTabTextColors(Theme.instance().color(R.color.common999),Theme.instance().color(R.color.primary))
        }else {
            tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.white))
            tabLayout.setTabTextColors(Theme.instance().color(R.color.common999),Theme.instance().color(R.color.common999))
        }
    }

    override fun initView() {
        // The key must match the one written in newInstance.
        projectTask = requireArguments().getSerializable("projectTask") as ProjectTaskDetail
        viewPager.adapter = ProjectStageFragmentAdapter(childFragmentManager, projectTask)
        // Count the courses of each stage and how many of them are finished
        projectTask.courses.forEach { resource->
            projectTask.stage.forEach {
                // A course counts toward a stage only when its stage_uuid equals the stage's uuid.
                // For example, three courses pointing at stage A, two of them with learn_status
                // "2", add 3 to its totalNum and 2 to its learnNum. Counts are added onto whatever
                // the stage objects already hold.
                if (resource.stage_uuid == it.uuid) {
                    it.totalNum += 1
                    if (resource.learn_status == "2") it.learnNum += 1
                }
            }
        }
        // Linking the tabs to the pager makes the tab count and titles come from the pager's
        // adapter.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Reselection is handled as well, so tapping the already selected tab while the
            // all-courses list is showing still brings the pager back.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                showAll(false)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                showAll(false)
            }
        })
    }

    override fun initData() {
        // The list is a child of this fragment, so it goes with it.
        childFragmentManager.beginTransaction().add(R.id.fragment_container, StageTaskItemFragment.newInstance(projectTask.courses)).commit()
        showAll(true)
    }

    override fun initListener() {
        btn_all_course.setOnClickListener { showAll(true) }
    }

    /** Switches between the list of all courses and the per-stage pager. */
    private fun showAll(all: Boolean) {
        if (all) {
            btn_all_course.setTextColor(Theme.instance().color(R.color.primary))
            // The button takes the primary color to mark the all-courses list as the active view.
            requireView().viewPager.gone()
            requireView().fragment_container.visible()
            // Tab colors are applied after the visibility change because they depend on whether
            // the pager is showing.
            if (requireView().viewPager.isVisible()){
                tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
                tabLayout.setTabTextColors(Theme.instance().color(R.color.common999),Theme.instance().color(R.color.primary))
            }else {
                tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.white))
                tabLayout.setTabTextColors(Theme.instance().color(R.color.common999),Theme.instance().color(R.color.common999))
            }
        } else {
            btn_all_course.setTextColor(Theme.instance().color(R.color.common999))
            requireView().viewPager.visible()
            requireView().fragment_container.gone()
            if (requireView().viewPager.isVisible()){
                tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
                tabLayout.setTabTextColors(Theme.instance().color(R.color.common999),Theme.instance().color(R.color.primary))
            }else {
                tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.white))
                tabLayout.setTabTextColors(Theme.instance().color(R.color.common999),Theme.instance().color(R.color.common999))
            }
        }
    }

    companion object {
        /**
         * Packs the project into the arguments as a Serializable under "projectTask", where
         * initView reads it back.
         */
        fun newInstance(projectTask: ProjectTaskDetail): ProjectStageFragment {
            val args = Bundle()
            args.putSerializable("projectTask", projectTask)
            val fragment = ProjectStageFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayout() = R.layout.fragment_project_stage
}
