/*
 * A plain class, not a data class, so two instances are equal only if they are the same object; it
 * holds an Int iconRes, a name and a nullable clazz of any type.
 */
package com.bridanex.jyly.app.ui.main.data.model

class MineMenu(var iconRes: Int, var name: String, var clazz: Any?)
