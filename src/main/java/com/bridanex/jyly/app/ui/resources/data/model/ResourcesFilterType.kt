/*
 * Pairs a named option list with its selected item, or null when none is set.
 */
package com.bridanex.jyly.app.ui.resources.data.model

data class ResourcesFilterType(val name: String, val value: List<ResourcesFilterItem>, var check: ResourcesFilterItem?)
