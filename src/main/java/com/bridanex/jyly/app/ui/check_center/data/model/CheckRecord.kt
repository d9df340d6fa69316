/*
 * Bundles a list of check record items with perPage and total counts.
 */
package com.bridanex.jyly.app.ui.check_center.data.model

data class CheckRecord(

    val list: List<CheckRecordItem>,
    val perPage: Int,
    val total: Int
)
