/*
 * Describes one answer option, tied to its question through question_uuid and carrying text, an
 * image reference and a prefix.
 */
package com.bridanex.jyly.app.ui.exam.data.model

data class Option(
    val company_uuid: String = "",
    val content: String = "",
    val content_img: String = "",
    val created_at: String = "",
    val prefix: String = "",
    val question_uuid: String = "",
    val type: Int = 0,
    val updated_at: String = "",
    val uuid: String = ""
)
