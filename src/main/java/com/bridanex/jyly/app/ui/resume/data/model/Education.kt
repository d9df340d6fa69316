package com.bridanex.jyly.app.ui.resume.data.model

data class Education(
    var school: String = "",
    var begin: String = "",
    var end: String = "",
    var major: String = "",
    var record: String,
) {
    // Entries are matched by school only
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        // Other fields are ignored, so two entries from the same school compare equal even with
        // different dates or majors.
        return school == (other as Education).school
    }

    // An empty end date means the entry is still ongoing
    fun end(): String {
        return end.ifEmpty { "至今" }
    }
}
