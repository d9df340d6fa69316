/*
 * Lists one question type's entries for an answer sheet.
 */
package com.bridanex.jyly.app.ui.exam.data.model

/**
 * No defaults, so every field must be supplied.
 */
data class QuestionSheet (
    val type: String,
    val type_str: String,
    val questions: List<QuestionSheetItem>
)
