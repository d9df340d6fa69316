/*
 * Groups the filter option lists for post, course category and course difficulty.
 */
package com.bridanex.jyly.app.ui.resources.data.model

data class ResourcesFilterData(
    var post: List<ResourcesFilterItem>,
    var course_category: List<ResourcesFilterItem>,
    var course_difficulty: List<ResourcesFilterItem>
)
