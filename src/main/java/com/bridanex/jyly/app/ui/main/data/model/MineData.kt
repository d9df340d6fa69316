package com.bridanex.jyly.app.ui.main.data.model

/**
 * All four figures are Strings, so parse them before doing any arithmetic.
 */
data class MineData(
    val user_integral: String, //积分
    val user_credit: String, //学分
    val user_hours: String,  //学时
    val course_complete_number: String //完课量
)
