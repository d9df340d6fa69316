/*
 * Holds one resume's sections, photo fields and user as mutable properties, each with a default,
 * so an empty instance can be created and filled in later.
 */
package com.bridanex.jyly.app.ui.resume.data.model

data class ResumeData(
    var education: MutableList<Education> = arrayListOf(),
    var evaluation: String = "",
    var experience: MutableList<Experience> = arrayListOf(),
    var internships: MutableList<Experience> = arrayListOf(),
    var photo: String = "",
    var photo_show: String = "",
    var project: MutableList<Project> = arrayListOf(),
    var system_training: MutableList<Training> = arrayListOf(),
    var training: MutableList<Training> = arrayListOf(),
    var user: User = User(),
    var uuid: String = ""
)
