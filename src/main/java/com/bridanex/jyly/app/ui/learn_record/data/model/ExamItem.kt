/*
 * Holds one exam entry; check, false by default, is its only mutable field.
 */
package com.bridanex.jyly.app.ui.learn_record.data.model

data class ExamItem(
    val uuid: String,
    val name: String,
    val exam_uuid: String,
    var check: Boolean = false
)
