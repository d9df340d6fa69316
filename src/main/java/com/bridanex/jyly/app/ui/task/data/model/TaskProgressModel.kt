/*
 * Mutable progress holder with an optional log entry and an optional total; every field is a
 * nullable string that starts as null.
 */
package com.bridanex.jyly.app.ui.task.data.model

class TaskProgressModel {
    var log: LogBean? = null
    var total: TotalBean? = null
    class LogBean {
        var learn_time: String? = null
        var status: String? = null
        var score:String? = null
    }

    /**
     * Shares score and learn_time with LogBean, adds learn_number and show_learned_time, but has
     * no status.
     */
    class TotalBean {
        var score: String? = null
        var learn_time: String? = null
        var learn_number: String? = null
        var show_learned_time: String? = null
    }
}
