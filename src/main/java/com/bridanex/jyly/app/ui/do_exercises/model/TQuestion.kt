/*
 * Models one exercise question with its options and correct marks, and grades and packages the
 * user's answer. isRight and getCheckOption read each option's check flag or content, and
 * buildSubmitAnswer wraps that collected answer with id and typeValue into a submit payload. type
 * is compared against the string constants in QuestionType. An unrecognised type therefore grades
 * false and collects nothing. Equality and hashing use id only.
 */
package com.bridanex.jyly.app.ui.do_exercises.model

class TQuestion {

    var material : List<Material>? = null
    var title = ""
    var video:String? = null
    var images:List<String>? = arrayListOf()
    var analyze:TAnalyze? = null
    var statistics:TStatistics? = null
    var audio:String? = null
    // 题目id
    var id = ""

    //类型：分为如下四种题型
    // single 单选题;|  multiple 多选题;|   fillIn:填空 subjective 主观题
    var type = QuestionType.single
    /**
     * Sent as the submitted answer's type, while type alone drives grading and option collection.
     */
    var typeValue = ""
    var typeName = ""

    var options: MutableList<TOption> = arrayListOf()
    //题目正确选项
    var rightOptionMark = mutableListOf<String>()
    var u_corrects = ""
    var score = 0F //该题总分

    // 是否需要刷新列表
    var change = true;
    // 当前题目是否可以作答
    var enable = true
    // 当前题目显示索引号,从1开始
    var index = 1

    var content: String? = ""
    var collect = false; // 是否收藏

    /**
     * True as soon as any option is checked; an empty options list gives false.
     */
    val isCheckOptions: Boolean
        get() {
            for (option in options) {
                if (option.check) return true
            }
            return false
        }


    // 当前做题是否正确
    fun isRight(): Boolean {
        // The first checked option decides. With none checked, control falls through to the final
        // false.
        if (type == QuestionType.single) {
            for (option in options) {
                if (option.check) {
                    return rightOptionMark.contains(option.realMark)
                }
            }
        } else if (type == QuestionType.multiple) {
            var myCheckOptionContents = mutableListOf<String>()
            for (option in options) {
                if (option.check) {
                    // Compares realMark, as single choice does; both lists are sorted in place,
                    // so rightOptionMark's order changes as a side effect.
                    myCheckOptionContents.add(option.realMark)
                }
            }
            // For example, checked C and A against right marks A and C both sort to [A, C], so the
            // answer is right. Checking only A gives [A], which is wrong.
            myCheckOptionContents.sort()
            rightOptionMark.sort()
            return if (myCheckOptionContents == rightOptionMark) {
                true
            } else {
                false
            }
        } else if (type == QuestionType.fillIn) {
            // Every option's content counts, checked or not, and sorting makes blank order
            // irrelevant. For example, contents ["4", "2"] match right marks ["2", "4"].
            var myCheckOptionContents = mutableListOf<String>()
            for (option in options) {
                myCheckOptionContents.add(option.content)
            }
            myCheckOptionContents.sort()
            rightOptionMark.sort()
            return if (myCheckOptionContents == rightOptionMark) {
                true
            } else {
                false
            }
        }
        return false
    }

    // 获取我选择好的选项: 单选，多选返回选项字母，填空返回填空数据
    fun getCheckOption() : List<String> {
        var listAnswer = mutableListOf<String>()
        // Subjective questions are never graded by isRight, but their option contents are still
        // collected here.
        if (type == QuestionType.single || type == QuestionType.multiple) {
            for (option in options) {
                if (option.check) {
                    listAnswer.add(option.realMark)
                }
            }
        } else if (type == QuestionType.fillIn || type == QuestionType.subjective) {
            for (option in options) {
                listAnswer.add(option.content)
            }
        }

        return listAnswer
    }

    /**
     * Matches mark, whereas grading and answer collection use realMark. Returns the first match,
     * or null.
     */
    fun getOption4mark(mark:String) : TOption? {
        for (option in options) {
            if (option.mark == mark) {
                return option;
            }
        }
        return null
    }

    fun getOption4realMark(realMark:String) : TOption? {
        for (option in options) {
            if (option.realMark == realMark) {
                return option;
            }
        }
        return null
    }

    // 构建待提交的问题答案
    fun buildSubmitAnswer(): TPConfig.Submit.Answers {
        var answer = TPConfig.Submit.Answers()
        answer.uuid = id
        answer.type = typeValue
        // Single and subjective questions submit one string: the first collected entry, or "" when
        // nothing was collected. All other types submit the whole list, so the type of corrects
        // differs by question type.
        if (type == QuestionType.single || type == QuestionType.subjective) {
            var corrects = getCheckOption()
            answer.corrects = if (corrects.isEmpty()) "" else getCheckOption()[0]
        } else {
            answer.corrects = getCheckOption()
        }

        return answer
    }

    /**
     * Only a namespace for the type strings. The constants are mutable vars, so reassigning one
     * changes every comparison that uses it.
     */
    interface QuestionType {
        companion object {
            var single = "single"
            var multiple = "multiple"
            var fillIn = "fillIn"
            var subjective = "subjective"
        }
    }

    class Material {
        var label = ""
        var text = ""
    }

    /**
     * Equality uses id only, and so does hashCode, so hashed collections match equal questions.
     */
    override fun equals(other: Any?): Boolean {
        if (other is TQuestion) {
            return other.id == id
        }
        return false
    }

    override fun hashCode(): Int = id.hashCode()
}
