package com.bridanex.jyly.app.ui.resources.data.model

data class ResourcesFilterItem(
    val uuid: String,
    val name: String,
    val id: String,
    var children: List<ResourcesFilterItem>,
    var check: Boolean
) {

    /**
     * Uses uuid when it is non-empty, otherwise id; this value alone decides equality below.
     */
    fun buildId() = if (uuid.isNotEmpty()) uuid else id

    // Items are compared by their built id only, and hash by it too
    override fun equals(other: Any?): Boolean {
        return other is ResourcesFilterItem && other.buildId() == buildId()
    }

    override fun hashCode() = buildId().hashCode()

}
