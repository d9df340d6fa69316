/*
 * Describes one trivia entry, with every field, including the number and creation time, kept as a
 * string.
 */
package com.bridanex.jyly.app.ui.xz_wiki.data.model

data class TriviatItem(
    val uuid: String,
    val type: String,
    val number: String,
    val title: String,
    val icon: String,
    val abstract: String,
    val author: String,
    val source: String,
    val created_at: String,
    val tags_str: String
)
