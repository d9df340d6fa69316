/*
 * Holds one learning resource record as a Serializable data class, with helpers that derive a
 * display title and a learn-status label from its string fields.
 */
package com.bridanex.jyly.app.ui.main.data.model

import java.io.Serializable

/**
 * Only name, learn_status and learn_end_date have defaults (empty strings), so every other field
 * must be supplied at construction; Java serialization of an instance also requires whatever
 * objects sit in source_uuid and tag_uuids to be serializable.
 */
data class Resources(
        val stage_uuid: String,
        val stage_name: String,
        val addtime: String,
        val category_name: String,
        val category_uuid: String,
        val collect_status: Int,
        val collect_status_name: String,
        val company_name: String,
        val company_uuid: String,
        val course_uuid: String,
        val created_at: String,
        val difficulty: Int,
        val difficulty_name: String,
        val icon: String,
        val icon_url: String,
        val introduction: String,
        val task_type_name: String,
        val learn_number: Int,
        val learned_number: Int,
        val learn_type: Int,
        val learn_type_name: String,
        val recommend: Int,
        val recommend_name: String,
        val source: Int,
        val source_name: String,
        val source_uuid: Any,
        val speaker: String,
        val speaker_company: String,
        val speaker_introduction: String,
        val speaker_portrait: String,
        val speaker_portrait_url: String,
        val speaker_position: String,
        val status: Int,
        val status_name: String,
        val tag_uuids: List<Any>,
        val title: String,
        val updated_at: String,
        val updatetime: String,
        val uuid: String,
        val task_source_uuid: String,
        val task_number: String,
        val task_title: String,
        val learned_time: String,
        val learned_score: String,
        val task_type: String,
        val name: String = "",
        val learn_status: String = "",
        val learn_end_date: String = "",
        val start_date: String,
        val end_date: String
) : Serializable {
    fun buildTitle(): String {
        // Falls back to name only when title is exactly empty: title "" with name "Intro" gives
        // "Intro", while a title of " " is returned as is, and both empty yields "".
        return if (title.isEmpty()) {
            name
        } else {
            title
        }
    }

    // Maps the learn_status code ("0", "1", "2") to its display label
    fun buildLearnStatusValue(): String {
        // Any code outside "0", "1" and "2", like an empty status, yields an empty label rather
        // than an error.
        return if (learn_status.isEmpty()) {
            ""
        } else if (learn_status == "0") {
            "未学习"
        } else if (learn_status == "1") {
            "学习中"
        } else if (learn_status == "2") {
            "已完成"
        } else {
            ""
        }
    }
}
