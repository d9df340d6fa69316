package com.bridanex.jyly.app.ui.task.data.model

/**
 * @ProjectName:    jyly
 * @Description:     项目任务标签
 */
data class ProjectTaskItem(
    val learned: String,
    val learned_score: String,
    val learned_time: String,
    val list: List<TaskDirectory>,
    val show_learned_time: String,
    val total_task: String
)
