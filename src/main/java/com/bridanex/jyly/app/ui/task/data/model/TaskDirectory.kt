/*
 * Represents a serializable course directory entry, which is a chapter, section or task by
 * category_type, along with its learning progress. Helpers format its title, classify its progress
 * and decide whether a task is locked. The lock check reduces a flat list to tasks, then reads the
 * learned flag of the task just before this one.
 */
package com.bridanex.jyly.app.ui.task.data.model

import java.io.Serializable

data class TaskDirectory(
    var category_type: Int = 0,
    var company_uuid: String = "",
    var course_uuid: String = "",
    var created_at: String = "",
    var exam: TaskExamData? = null,
    var file: String = "",
    var file_url: String = "",
    var icon: String = "",
    var icon_url: String = "",
    var integral: String = "",
    var learn_integral: String = "",
    var learn_score: String = "",
    var learn_time: Int = 0,
    var learned: Int = 0,
    var name: String = "",
    var number: Int = 0,
    var parent_uuid: String = "",
    var preview_files: List<String> = ArrayList(),
    var show_time: String = "",
    var sort: String = "",
    var status: Int = 0,
    var time: Int = 0,
    var type: String = "",
    var type_name: String = "",
    var updated_at: String = "",
    var uuid: String = "",
    var unfold: Boolean = true,
    var sectionUnfold: Boolean = true,
    var check: Boolean = false,
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false

        }
        // Equality uses only uuid, and indexOf in isLock relies on this, so an entry with the same
        // uuid matches even if its other fields differ; hashCode follows uuid alone too.
        val d = other as? TaskDirectory ?: return false
        return uuid == d.uuid
    }

    override fun hashCode(): Int = uuid.hashCode()

    fun buildName(): String {
        return when (category_type) {
            // With category_type 2, number 3 and name "X", this gives "第3节：X"; any other category
            // returns name unchanged.
            1 -> "第${number}章：${name}"
            2 -> "第${number}节：${name}"
            3 -> "任务${number}：${name}"
            else -> name
        }
    }

    //是否在学中
    fun learning(): Boolean {
        // With learn_time 30 and time 60 this is true; with learn_time equal to time it is false.
        return learned == 0 && learn_time > 0 && learn_time != time
    }

    //是否已学完
    fun learned(): Boolean {
        return learned == 1
    }

    fun isTask(): Boolean {
        return category_type == 3
    }


    //非自由学习模式、本单元不在学中，且上一个任务单元未学完时，才是锁定状态
    fun isLock(learnMode: String, tasks: MutableList<TaskDirectory>): Boolean {
        val tasksTemp = allDirectoryTask(tasks)
        val preDirectory: TaskDirectory? =
            if (tasksTemp.indexOf(this) > 0) tasksTemp[tasksTemp.indexOf(this) - 1] else null
        // A learnMode of "1" always unlocks the entry.
        return preDirectory != null && learnMode != "1" && !learning() && preDirectory.learned == 0
    }

    fun allDirectoryTask(tasks: MutableList<TaskDirectory>): MutableList<TaskDirectory> {
        val tasksTemp = ArrayList<TaskDirectory>()
        for (t in tasks) {
            // List order is kept and chapters and sections are skipped, so the predecessor is the
            // previous task even across section boundaries.
            if (t.category_type == 3) tasksTemp.add(t)
        }
        return tasksTemp
    }

}
