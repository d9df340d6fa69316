package com.bridanex.jyly.app.ui.account.data.model

/**
 * The signed-in user's profile (GET user/index), kept by AccountManager in SharedPreferences as
 * fastjson text. Every field has a default, so the no-argument constructor serves fastjson and a
 * missing field never reads as null where callers expect text.
 */
class UserInfo {
    var uuid: String = ""
    var name: String = ""
    var mobile: String = ""
    /** Avatar URL; null or empty when the user has none. */
    var photo: String? = ""
    var gender_name: String = ""
    var birthday: String = ""
    var entry_date: String = ""
    var work_city: String = ""
    /**
     * This field is nullable, unlike company_name, so a reader must handle null as well as empty.
     */
    var company_uuid: String? = ""
    var company_name: String = ""
    /** Spelled as the server sends it. */
    var deparment_name: String = ""
    var post_name: String = ""
    var post_rank_name: String = ""
    var seniority: String = ""
    var email: String = ""
    /** Whether the user takes part in a project (shows the project entry of the task hall). */
    var has_project: Boolean? = false
    /** Explanation shown in the "已获学分说明" dialog. */
    var score_tips: String? = ""
}
