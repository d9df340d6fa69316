/*
 * Carries one exam question's data: options, score, images, tags, analysis and answer fields.
 */
package com.bridanex.jyly.app.ui.exam.data.model

/**
 * All properties have defaults, so Question() is valid; corrects and u_corrects are mutable Any?,
 * so callers must check their runtime type, and the nullable lists can still be null.
 */
data class Question (
    var corrects: Any? = null,
    var u_corrects: Any? = null,
    val q_corrects: MutableList<String>? = mutableListOf(),
    val difficulty: Int = 0,
    val difficulty_str: String = "",
    val images: MutableList<String>? = mutableListOf(),
    val images_show: MutableList<String>? = mutableListOf(),
    val index: Int = 0,
    val option_type: Int = 0,
    val options: List<Option> = mutableListOf(),
    val score: Float = 0F,
    val tags: MutableList<String>? = mutableListOf(),
    val title: String = "",
    val type: Int = 0,
    val type_str: String = "",
    val uuid: String = "",
    val analysis: String? = "",
    val created_at: String? = "",
    val content: String? = ""
)
