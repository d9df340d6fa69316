/*
 * Carries a wiki article's detail: its text, like count, like and collect flags, and related
 * trivia and courses.
 */
package com.bridanex.jyly.app.ui.xz_wiki.data.model

import com.bridanex.jyly.app.ui.main.data.model.Resources

/**
 * The like and collect flags are var and trivias is a mutable list, so they can change after the
 * object is built, while count_like stays a fixed string.
 */
data class XzWikiDetailData(
    val uuid: String,
    val title: String,
    val author: String,
    val source: String,
    val abstract: String,
    val content: String,
    val count_like: String,
    var is_like: Boolean,
    var is_collect: Boolean,
    val trivias: MutableList<TriviatItem>,
    val courses: List<Resources>
)
