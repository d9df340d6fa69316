/*
 * Holds one project member's record as a Serializable data class, and buildIdentityName maps its
 * numeric type code to a Chinese role label.
 */
package com.bridanex.jyly.app.ui.task.data.model

import java.io.Serializable

/**
 * 项目成员信息
 */
data class Member(
    val company_uuid: String,
    val created_at: String,
    val department_name: String,
    val is_delete: String,
    val leran_task_number: Int,
    val name: String,
    val photo_url: String,
    val post_name: String,
    val post_rank_name: String,
    val project_uuid: String,
    val type: Int,
    val updated_at: String,
    val user_uuid: String,
    val uuid: String
):Serializable{
    /**
     * 1 支持方, 2 项目成员, 3 项目经理
     * 1 Supporter, 2 Project Member, 3 Project Manager
     */
    fun buildIdentityName():String{

        // Any type other than 1, 2 or 3, such as 0 or 4, falls to the else branch and returns the
        // unknown label instead of throwing.
        return when(type){
            1->"支持方"
            2->"项目成员"
            3->"项目经理"
            else -> "未知"
        }
    }
}
