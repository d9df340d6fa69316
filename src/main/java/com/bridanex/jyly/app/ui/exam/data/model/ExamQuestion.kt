/*
 * Holds one exam's header data (dates, score rules, time limits, question counts) together with
 * its grouped questions, plus context fields that are filled in separately for saving answers.
 */
package com.bridanex.jyly.app.ui.exam.data.model

/**
 * Every field has a default, so an instance can be built with no arguments. Only questions_group,
 * uuid, type and the exam_ fields are var. Because questions_group is a mutable list, copy()
 * shares that same list with the original.
 */
data class ExamQuestion(
    val e_log_uuid: String = "",
    val end_date: String = "",
    val name: String = "",
    val number: Int = 0,
    val pass_score: Int = 0,
    var questions_group: MutableList<QuestionsGroup> = mutableListOf(),
    val score: String = "",
    val source: String = "",
    val start_date: String = "",
    val time: Int = 0,
    val total_question: Int = 0,
    val type_arr: String = "",
    var uuid: String = "",
    val diff_time: Int = 0,//剩余做答的时间
    var type: String = "",//exam练习 paper试卷 task每日测试

    //额外定义的参数，用于做答保存提交
    var exam_uuid: String = "",// 视频/文件 uuid
    var exam_type: String = "",//视频/文件
    var exam_source_uuid: String = ""//视频/ 文件里的uuid
)
