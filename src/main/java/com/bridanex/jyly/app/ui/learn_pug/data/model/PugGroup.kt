/*
 * Holds month, week and year item lists, each starting empty and replaceable, alongside three
 * string fields.
 */
package com.bridanex.jyly.app.ui.learn_pug.data.model

data class PugGroup(
    val course_hour_group_month: String,
    val course_hour_group_week: String,
    val course_hour_group_year: String,
    var month: MutableList<PugItem> = mutableListOf(),
    var week: MutableList<PugItem> = mutableListOf(),
    var year: MutableList<PugItem> = mutableListOf()
)
