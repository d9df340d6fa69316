/*
 * Bundles questions under one type code and label.
 */
package com.bridanex.jyly.app.ui.exam.data.model

/**
 * questions is var and mutable, so the list can be replaced or edited in place.
 */
data class QuestionsGroup (
     var questions: MutableList<Question> = mutableListOf(),
     val type: Int = 0,
     val type_str: String=""
)
