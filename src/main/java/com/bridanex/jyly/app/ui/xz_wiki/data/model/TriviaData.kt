/*
 * Holds one page of trivia items together with the page size and the overall total.
 */
package com.bridanex.jyly.app.ui.xz_wiki.data.model

data class TriviaData(
    val list: List<TriviatItem>,
    val perPage: Int,
    val total: Int
)
