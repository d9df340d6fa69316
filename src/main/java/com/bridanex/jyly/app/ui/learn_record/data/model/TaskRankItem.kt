/*
 * Immutable rank entry: sort is an Int, while score and both times stay as strings.
 */
package com.bridanex.jyly.app.ui.learn_record.data.model

data class TaskRankItem(
    val photo_url: String,
    val sort: Int,
    val name: String,
    val score: String,
    val complete_time: String,
    val time: String
)
