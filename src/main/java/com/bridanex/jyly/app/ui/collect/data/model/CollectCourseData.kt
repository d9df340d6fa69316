/*
 * One page of favourite courses, with page size and total count.
 */
package com.bridanex.jyly.app.ui.collect.data.model

import com.bridanex.jyly.app.ui.main.data.model.Resources

data class CollectCourseData(
    val list: List<Resources>,
    val perPage: Int,
    val total: Int
)
