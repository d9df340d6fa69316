/*
 * Holds a learning item's details and task list, and tracks one selected task through each task's
 * check flag. The checkTask overloads clear every flag and set at most one. The checkTask property
 * reads the selection back. The navigation methods move only among tasks whose category_type is 3,
 * as gathered by allDirectoryTask.
 */
package com.bridanex.jyly.app.ui.task.data.model

import java.io.Serializable

data class LearnTaskDetail(
    var type: String,
    var addtime: String,
    var category_name: String,
    var category_uuid: String,
    var collect_status: Int,
    var collect_status_name: String,
    var company_uuid: String,
    var created_at: String,
    var difficulty: String,
    var difficulty_name: String,
    var icon: String,
    var icon_url: String,
    var introduction: String,
    var learn_number: String,
    var learn_type: String,
    var learn_type_name: String,
    var learned_integral: String,
    var learned_number: String,
    var learned_score: String,
    var learned_time: String,
    var recommend: String,
    var recommend_name: String,
    var show_learned_time: String,
    var source: String,
    var source_company_name: String,
    var source_name: String,
    var source_uuid: String,
    var speaker: String,
    var speaker_company: String,
    var speaker_introduction: String,
    var speaker_portrait: String,
    var speaker_portrait_url: String,
    var speaker_position: String,
    var status: String,
    var status_name: String,
    var tag_names: MutableList<String>,
    var tag_uuids: MutableList<String>,
    var task_number: String,
    var tasks: MutableList<TaskDirectory>,
    var title: String,
    var total_task: String,
    var total_time: String,
    var updated_at: String,
    var updatetime: String,
    var uuid: String,
    var task_source_uuid: String,
    var task_title: String,
    var end_date: String,
    var start_date: String,
    var score_tips: String

): Serializable{
    // True only when collect_status is exactly 1.
    val isCollect: Boolean get() = this.collect_status == 1
    // Clears every flag, then sets one by index; with three tasks and position 1, only tasks[1]
    // ends up checked, while -1 leaves none checked. Returns this for chaining.
    fun checkTask(position: Int): LearnTaskDetail {
        tasks.forEach { it.check = false }
        if (position != -1) {
            tasks[position].check = true
        }
        return this
    }

    fun checkTask(task: TaskDirectory): LearnTaskDetail {
        tasks.forEach { it.check = false }
        // indexOf gives -1 for a task not in the list, so every flag stays cleared.
        val position = tasks.indexOf(task)
        if (position != -1) {
            tasks[position].check = true
        }
        return this
    }

    val checkTask: TaskDirectory get() {
        // With no flag set, falls back to tasks[0], so the list must hold at least one task.
        return tasks.firstOrNull { it.check } ?: tasks[0]
    }

    // Checks the first unlearned task, or the first one when all are learned
    fun locationUnLearnTask(){
        tasks.forEach { it.check=false }
        var find=false
        allDirectoryTask().forEach { directory ->
            if (!find&&!directory.learned()){
                tasks[tasks.indexOf(directory)].check=true
                find=true
                // This return leaves locationUnLearnTask itself, not only the lambda, so the code
                // after the loop runs only when every filtered task is learned.
                return
            }
        }
        if (!find){
            tasks[tasks.indexOf(allDirectoryTask()[0])].check=true
        }

    }
    // Marks the current task as learned and checks the following one
    fun checkNextTask(): LearnTaskDetail {
        val allDirectoryTask = allDirectoryTask()
        // The selected task is read before any flag changes, so both assignments mark the same
        // task.
        checkTask.learned=1
        tasks[tasks.indexOf(checkTask)].learned=1
        // The next task is taken from the filtered list, so tasks outside category_type 3 are
        // skipped.
        val nextTask: TaskDirectory = allDirectoryTask[allDirectoryTask.indexOf(checkTask) + 1]
        return checkTask(nextTask)
    }

    fun allDirectoryTask(): List<TaskDirectory> {
        val directoryTasks = mutableListOf<TaskDirectory>()
        tasks.forEach { if (it.category_type==3){directoryTasks.add(it)} }
        return directoryTasks
    }

    fun currentIsEnd():Boolean{
        val allDirectoryTask = allDirectoryTask()
        // True when the selected task is at the last index of the filtered list.
        return allDirectoryTask.indexOf(checkTask) == (allDirectoryTask.size-1)
    }

    fun getCheckTaskTips():String{
        return "任务时长${checkTask.time}分钟  |  你已学习${checkTask.learn_time}分钟"
    }
}
