package com.bridanex.jyly.app.ui.resume.data.model

data class Training(
    var theme: String = "",
    var company: String = "",
    var begin: String = "",
    var end: String = "",
    var photo: String = "",
    var photo_show: String = "",
    var enable: Boolean = true
) {

    // Trainings count as equal when they were held by the same company
    override fun equals(other: Any?): Boolean {
        if (other !is Training) return false
        return company == other.company
    }

    // An empty end date means the training is still ongoing
    fun end(): String {
        // The stored end field stays empty; only the returned display text is replaced.
        return if (end.isEmpty()) "至今" else end
    }
}
