/*
 * Pairs a list of rank entries with an optional own entry that defaults to null.
 */
package com.bridanex.jyly.app.ui.learn_record.data.model

data class TaskRankBean(
    val list: List<TaskRankItem>,
    val own: TaskRankItem? = null
)
