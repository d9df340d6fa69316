/*
 * Holds a named item whose decimal-string number numberInt scales by 100, so "1.234" gives 123.
 */
package com.bridanex.jyly.app.ui.learn_pug.data.model

import kotlin.math.roundToInt

data class PugItem(
    val id: Int,
    val name: String,
    val number: String,
    ) {
    fun numberInt(): Int = (number.toDouble() * 100).roundToInt()
}
