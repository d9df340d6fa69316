/*
 * Holds a person's profile and job details as mutable strings, each defaulting to empty so an
 * instance can be built without arguments.
 */
package com.bridanex.jyly.app.ui.resume.data.model

data class User(
    var birthday: String = "",
    var company_name: String = "",
    var deparment_name: String = "",
    var email: String = "",
    var entry_date: String = "",
    var mobile: String = "",
    var name: String = "",
    var post_name: String = "",
    var post_rank_name: String = "",
    var seniority: String = "",
    var work_city: String = ""
)
