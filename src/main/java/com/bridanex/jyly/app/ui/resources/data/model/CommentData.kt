/*
 * Holds one comment record with its course, author, content, score and reply as plain string
 * fields.
 */
package com.bridanex.jyly.app.ui.resources.data.model

data class CommentData(
    val addtime: String,
    val company_uuid: String,
    val content: String,
    val course_name: String,
    val course_uuid: String,
    val created_at: String,
    val is_own: Int,
    val photo_url: String,
    val reply: String,
    val score: String,
    val updated_at: String,
    val updatetime: String,
    val user_name: String,
    val user_uuid: String,
    val uuid: String
) {
    /**
     * True only when is_own is exactly 1; 0, 2 or any other value gives false.
     */
    val isOwn
        get() = is_own == 1
}
