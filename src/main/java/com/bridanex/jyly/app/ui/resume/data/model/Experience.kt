package com.bridanex.jyly.app.ui.resume.data.model

data class Experience(
    var company: String = "",
    var position: String = "",
    var description: String = "",
    var begin: String = "",
    var end: String = "",
) {
    // Entries are matched by company only
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        // Position, description and dates are ignored; an argument of another type makes the cast
        // throw rather than return false.
        return company == (other as Experience).company
    }

    // An empty end date means the entry is still ongoing
    fun end(): String {
        return end.ifEmpty { "至今" }
    }
}
