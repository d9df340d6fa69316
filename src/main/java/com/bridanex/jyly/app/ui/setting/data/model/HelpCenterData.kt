/*
 * Holds one page of help-center results: a total count and that page's items.
 */
package com.bridanex.jyly.app.ui.setting.data.model

data class HelpCenterData(
    val total: Int,
    val list: MutableList<HelpCenterItem>
)
