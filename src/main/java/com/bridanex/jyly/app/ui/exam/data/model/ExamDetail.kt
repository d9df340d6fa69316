/*
 * Holds one exam's details, including its status, attempt counts, scores and dates, and derives
 * display text from them: a button label chosen by exam_status, and the fallback "无" when category
 * or end_date is empty.
 */
package com.bridanex.jyly.app.ui.exam.data.model

/**
 * 大赛详情
 */
data class ExamDetail(
    val category: String,
    val e_log_uuid: String,
    val diff_time: Int,
    val end_date: String,
    val error_tips: String,
    val name: String,
    val number: Int,
    val pass_score: String,
    val score: String,
    val source: String,
    val start_date: String,
    val time: Int,
    val total_question: Int,
    val type_arr: String,
    val uuid: String,
    /**
     * 考试的状态 exam_status（0.未考试 1. 当前是开始考试 2.继续考试 3. 考试结束 4，考试超时 5，获得证书 6重新考试 ）
     */
    val exam_status: Int,

    /**
     * 考试次数
     */
    val exam_number: Int,


    val do_number: Int,
    /**
     * 考试最大次数（如果为0，表示你可以一直考试，大于0表示，最多只能考......次）
     */
    val exam_max_number: Int,

    /**
     * 上次考试成绩 如果没有考试 则返回-1
     */
    val last_exam_score: String,
    //上次考试时间 如果没有考试、 为空
    val last_exam_time: String
){
    /**
     * The getter recomputes the label on each read. Only statuses 0 and 6 get their own text, so
     * any other value, for example 3 or 5, falls through to "继续考试".
     */
    val btnText:String get() = when(exam_status){
        0 -> "开始考试"
        // Status 6 is listed in the exam_status doc as re-taking the exam.
        6 -> "开始重考"
        else -> "继续考试"
    }

    /**
     * 构建分类
     */
    fun buildCategory() =  if(category.isEmpty())   "无" else category
    /**
     * 构建结束时间
     */
    fun buildEnd_date() =  if(end_date.isEmpty())   "无" else end_date
}
