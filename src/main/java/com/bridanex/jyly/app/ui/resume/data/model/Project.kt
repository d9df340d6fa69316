/*
 * Holds one project's title, domain, start and end text, and remarks as mutable strings that
 * default to empty.
 */
package com.bridanex.jyly.app.ui.resume.data.model

data class Project(
    var title: String = "",
    var domain: String = "",
    var begin: String = "",
    var end: String = "",
    var remarks: String = ""
) {
    // Entries are matched by title only
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        // Two projects with the same title but different dates compare equal.
        return title == (other as Project).title
    }
}
