/*
 * Groups questions under an optional cover. sheetContent gives "" without a title, the title alone
 * without an intro, and otherwise, for example, "Unit 1 (Review)".
 */
package com.bridanex.jyly.app.ui.do_exercises.model

class TQuestionGroup {

    var cover: Cover? = null
    var questions: MutableList<TQuestion> = arrayListOf()

    class Cover {
        var title: String?=""
        var intro: String? =""

        fun sheetContent(): String {
            if (title.isNullOrEmpty()) {
                return ""
            }
            if (intro.isNullOrEmpty()) {
                return title!!
            }
            return title + " ("+intro+")"
        }
    }
}
