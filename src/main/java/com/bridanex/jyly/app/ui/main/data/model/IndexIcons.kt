/*
 * Holds four mutable icon strings; as a data class it is compared and copied by value.
 */
package com.bridanex.jyly.app.ui.main.data.model

data class IndexIcons(
    var icon_1: String,
    var icon_2: String,
    var icon_3: String,
    var icon_4: String
)
