/*
 * One menu entry made of three mutable strings: a type, an icon and a title.
 */
package com.bridanex.jyly.app.ui.main.data.model

data class IndexMenu(
    var type: String,
    var icon: String,
    var title: String
)
