/*
 * Holds one exam record as strings and derives the display text for its row. Each build helper
 * checks exam_status and falls back to exam_status_name or a placeholder.
 */
package com.bridanex.jyly.app.ui.exam_record.data.model

data class ExamRecordItem(
    val category: String,
    val cost_time: String,
    val created_at: String,
    val credential_image: String,
    val credential_log_uuid: String,
    val exam_end: String,
    val exam_status: String,
    val exam_status_name: String,
    val exam_uuid: String,
    val name: String,
    val score: String,
    val score_percent: String,
    val status: Int,
    val status_name: String,
    val uuid: String
){
    /**
     * For example, status "3" with score_percent "85" gives "85%", and any other status gives
     * "--".
     */
    fun buildRightRate():String{
        return if(exam_status == "3"){
            "$score_percent%"
        }else{
            "--"
        }
    }

    fun buildUsedTime():String{
        // Status "2" also shows cost_time here, while rate and score need "3".
        return if(exam_status == "2" || exam_status == "3"){
            cost_time
        }else{
            exam_status_name
        }
    }

    fun buildScore():String{
        return if(exam_status == "3"){
            score
        }else{
            exam_status_name
        }
    }

}
