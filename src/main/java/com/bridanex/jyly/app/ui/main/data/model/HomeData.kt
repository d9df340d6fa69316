/*
 * Carries user, company, course, optional message and icon data, and builds labelled department
 * and post texts.
 */
package com.bridanex.jyly.app.ui.main.data.model

data class HomeData(
    val company_name: String,
    val course: List<Resources>,
    val deparment_name: String,
    val message: Message?,
    val post_name: String,
    val post_rank_name: String,
    val user_name: String,
    val company_logo: String,
    var index_icons: IndexIcons
){
    fun buildDeparmentName(): String{
        // An empty name returns "" rather than the bare prefix; buildPostName does the same.
        if (deparment_name.length > 0){
            return "部门：" + deparment_name
        }
        return ""
    }
    fun buildPostName(): String{
        if (post_name.length > 0 ){
            return "岗位：" + post_name
        }
        return ""
    }
}
