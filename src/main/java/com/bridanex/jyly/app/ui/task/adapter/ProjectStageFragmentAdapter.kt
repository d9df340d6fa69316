/*
 * Builds one page per project stage, each listing the courses that belong to that stage. Because
 * it extends FragmentStatePagerAdapter, pages may be destroyed and recreated. For that reason
 * getItem filters projectTask.courses again on every call, matching stage_uuid against the stage
 * at that position.
 */
package com.bridanex.jyly.app.ui.task.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.bridanex.jyly.app.ui.main.data.model.Resources
import com.bridanex.jyly.app.ui.task.data.model.ProjectTaskDetail
import com.bridanex.jyly.app.ui.task.ui.project.StageTaskItemFragment

class ProjectStageFragmentAdapter(fm: FragmentManager, val projectTask: ProjectTaskDetail) :
    FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {

        val courses = mutableListOf<Resources>()

        // With no courses, the stage page still gets created, with an empty list.
        if (!projectTask.courses.isNullOrEmpty()) {
            projectTask.courses.forEach {
                if (it.stage_uuid == projectTask.stage[position].uuid) {
                    courses.add(it)
                }
            }
            return StageTaskItemFragment.newInstance(courses)
        }
        return StageTaskItemFragment.newInstance(courses)
    }

    /**
     * Every title request recounts all stages and writes totalNum and learnNum into each stage
     * object. A course counts as learned when learn_status equals "2". For example, a stage with
     * three courses, one of them with status "2", is titled "Name(1/3)".
     */
    override fun getPageTitle(position: Int): CharSequence? {
        projectTask.stage.forEach {
            var totalNum = 0
            var learnNum = 0
            projectTask.courses.forEach { resources ->
                if (resources.stage_uuid == it.uuid) {
                    totalNum += 1
                    if (resources.learn_status == "2") {
                        learnNum += 1
                    }
                }
            }
            it.totalNum = totalNum
            it.learnNum = learnNum
        }
        return "${projectTask.stage[position].name}(${projectTask.stage[position].learnNum}/${projectTask.stage[position].totalNum})"
    }

    override fun getCount(): Int {
        return this.projectTask.stage.size
    }

}
