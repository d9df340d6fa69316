/*
 * Holds a question's analysis; every field starts empty rather than null.
 */
package com.bridanex.jyly.app.ui.do_exercises.model

class TAnalyze {
    var video: String? = ""
    var audio: String? = ""
    var text: String? = ""
    var knowledges: List<String>? = arrayListOf()
}
