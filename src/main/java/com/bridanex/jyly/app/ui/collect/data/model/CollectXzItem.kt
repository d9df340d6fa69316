/*
 * One favourite item; a list row shows its title, author and source.
 */
package com.bridanex.jyly.app.ui.collect.data.model

data class CollectXzItem(
    val uuid: String,
    val title: String,
    val abstract: String,
    val source: String,
    val author: String,
    val source_uuid: String
)
