/*
 * One answer-sheet entry: a question index and its status.
 */
package com.bridanex.jyly.app.ui.exam.data.model

/**
 * index is a String, unlike the Int index in Question.
 */
data class QuestionSheetItem (
    val index: String,
    val status: Int
)
