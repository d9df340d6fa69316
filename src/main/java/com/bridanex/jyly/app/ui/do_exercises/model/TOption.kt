/*
 * Holds one answer option and derives its display status from the owning question, matching
 * realMark against rightOptionMark. In single choice, a checked option is RIGHT or ERROR. In
 * multiple choice, a checked correct option is RIGHT or HALF, and a checked wrong one is ERROR. An
 * unchecked correct option is RIGHT. Every other case, including fillIn, gives NONE.
 */
package com.bridanex.jyly.app.ui.do_exercises.model

class TOption {

    companion object {
        val NONE = 0 //尚未开始作答
        val RIGHT = 1 //选项正确
        val ERROR = 2 //选项错误
        val HALF = 3 //多选少选, 针对多选题

    }

    var mark = ""
    var realMark = ""
    var content = ""
    var content_img = ""
    var check = false; //用户是否选了该选项


    fun status(question: TQuestion): Int {
        if (question.type == TQuestion.QuestionType.single) {
            if (check) {
                return if (question.rightOptionMark.contains(realMark)) {
                    RIGHT
                } else {
                    ERROR
                }
            } else {
                if (question.rightOptionMark.contains(realMark)) {
                    return RIGHT
                }
            }
        } else if (question.type == TQuestion.QuestionType.multiple) {
            if (check) {
                if (question.rightOptionMark.contains(realMark)) {
                    // HALF depends on the whole selection. For example, with right marks A and C,
                    // checking A and C marks both RIGHT, while checking only A marks A HALF.
                    return if (question.isRight()) {
                        RIGHT
                    } else {
                        HALF
                    }
                } else {
                    return ERROR
                }
            } else {
                if (question.rightOptionMark.contains(realMark)) {
                    return RIGHT
                }
            }
        } else if (question.type == TQuestion.QuestionType.fillIn) {

        }
        return NONE
    }
}
