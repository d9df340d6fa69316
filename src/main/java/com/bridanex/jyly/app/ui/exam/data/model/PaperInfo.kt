/*
 * Holds one exam paper's result and turns its fields into display strings. Each build method reads
 * only this instance's fields and picks its text by status codes or counts. Some methods return an
 * empty string when there is nothing to show.
 */
package com.bridanex.jyly.app.ui.exam.data.model

data class PaperInfo(
    val category: String = "",               // 分类
    val cost_time: String = "",              // 考试花费时间
    val exam_end: String = "",               // 试卷最晚的结束时间
    val exam_status: Int = 0,                // 试卷类型 3 批阅完成 6考试完成
    val k_false: Int = 0,                    // 客观题错误数量
    val k_score: String = "0",
    val k_true: Int = 0,                     // 客观题正确数量
    var name: String = "",                   // 试卷名称
    val paper_score: String = "0",           // 试卷总分数
    val card_data: List<QuestionSheet> = ArrayList(),    // 题卡区域
    var question_group: MutableList<QuestionsGroup> = ArrayList(), // 题目分组信息
    val score: String = "0",                 // 总分数
    val type_arr: String = "",               // 题型数组
    val uuid: String = "",                   // 试卷唯一标识
    val z_score: String = "0",               // 主观题分数
    val z_number: Int = 0,              // 主观题数量
    val status: Int = 0,                     // 批阅状态 0待批阅 1考试未通过 2考试已通过
){

    fun buildStatusTips(): String {
        // Any status other than 0, 1 or 2 gives "--".
        return when (status) {
            0 -> "待批阅"
            1 -> "考试未通过"
            2 -> "考试通过"
            else -> "--"
        }
    }

    fun buildExamScore(): String {
        // Only exam_status 3 or 6 shows the score; any other value shows "--".
        return if (exam_status == 3 || exam_status == 6) {
            "考试成绩  ${score}分"
        } else {
            "考试成绩  --"
        }
    }

    fun buildObjectiveLabel(): String {
        // The total is correct plus wrong: k_true 8 and k_false 2 give "客观题10题". A zero total
        // gives an empty string.
        return if (k_true + k_false > 0) {
            "客观题${k_true + k_false}题"
        } else {
            ""
        }
    }

    fun buildObjectiveText(): String {
        return if (k_true + k_false > 0) {
            "正确${k_true}题    错误${k_false}题"
        } else {
            ""
        }
    }

    fun buildSubjectiveLabel(): String {
        // A z_number of 0 falls back to the question count of the first group whose type is 6. If
        // there is no such group, the result is an empty string.
        return if (z_number != 0) {
            "主观题${z_number}题"
        } else {
            if (question_group.isNotEmpty()){
                question_group.forEach {
                    if (it.type == 6){
                        // forEach is inline, so this return exits buildSubjectiveLabel itself.
                        return "主观题${it.questions.size}题"
                    }
                }
            }
            ""
        }
    }

    fun buildSubjectiveText(): String {
        // Only 3 counts as reviewed here, so exam_status 6 shows "待批阅" while buildExamScore still
        // shows its score.
        return if (exam_status != 3) {
            "待批阅"
        } else {
            "已批阅"
        }
    }

    fun buildSubjectiveScore(): String {
        // z_score is shown only for exam_status 3; otherwise "/".
        return if (exam_status == 3) {
            z_score
        } else {
            "/"
        }
    }
}
