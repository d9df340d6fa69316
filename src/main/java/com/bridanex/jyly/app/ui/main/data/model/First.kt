/*
 * Holds one item's content, title and uuid as non-null strings.
 */
package com.bridanex.jyly.app.ui.main.data.model

data class First(
    val content: String,
    val title: String,
    val uuid: String
)
