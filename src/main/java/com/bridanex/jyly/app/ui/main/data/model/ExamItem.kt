/*
 * Holds one exam's fields as mutable, Serializable properties with defaults, and chooses its
 * button label from exam_status.
 */
package com.bridanex.jyly.app.ui.main.data.model

import java.io.Serializable

data class ExamItem(
    var uuid: String? = "",
    var source_type: String? = "",
    var source_type_str: String? = "",
    var name: String? = "",
    var source: String? = "",
    var score: String = "",
    var time: Int = 0,
    var pass_score: String? = "",
    var number: Int = 0,
    var start_date: String? = "",
    var end_date: String? = "",
    var total_question: Int = 0,
    var type_arr: String? = "",
    var exam_status: Int = 0,
    var category: String? = ""
) : Serializable {
    fun getBtnText(): String {
        // Any nonzero status, such as 1 or -1, gives the continue label; only 0 gives the start
        // label.
        return if (exam_status != 0) {
            "继续考试"
        } else {
            "开始考试"
        }
    }
}
