/*
 * Page of Question items with per-page value and total count.
 */
package com.bridanex.jyly.app.ui.wrongs.data.model

import com.bridanex.jyly.app.ui.exam.data.model.Question

data class WrongQuestion(
    val list: List<Question>,
    val perPage: String,
    val total: Int
)
