/*
 * Holds one check record and turns exam_status into display text. Status "3" shows the rate and
 * score, "2" or "3" shows the time used, and any other status falls back to exam_status_name, or
 * to "--" for the rate.
 */
package com.bridanex.jyly.app.ui.check_center.data.model

data class CheckRecordItem(
    val category: String,
    val cost_time: String,
    val created_at: String,
    val credential_image: String,
    val credential_log_uuid: String,
    val examination_uuid: String,
    val exam_end: String,
    val start_time: String,
    val end_time: String,
    val question_number: String,
    val examination_name: String,
    val exam_status: String,
    val exam_status_name: String,
    val exam_uuid: String,
    val name: String,
    val score: String,
    val score_percent: String,
    val status: Int,
    val examination_status: Int,
    val status_name:  String,
    val uuid: String
) {
    /*
    * 考试正确率
    * */
    fun buildRightRate(): String {
        // Only status "3" yields a rate: score_percent "85" gives "85%".
        if (exam_status == "3") {
            return "$score_percent%"
        }
        return "--"
    }

    /*
     * 考试用时
     * */
    fun buildUsedTime(): String {
        // Unlike rate and score, status "2" also shows cost_time.
        if (exam_status == "2" || exam_status == "3") {
            return cost_time
        }
        return exam_status_name
    }

    fun buildScore(): String {
        // Same "3" check as buildRightRate, but falls back to exam_status_name instead of "--".
        if (exam_status == "3") {
            return score
        }
        return exam_status_name
    }
}
