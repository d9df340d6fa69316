/*
 * One page of favourite items, with page size and total count.
 */
package com.bridanex.jyly.app.ui.collect.data.model

data class CollectXzData(
    val list: List<CollectXzItem>,
    val perPage: Int,
    val total: Int
)
