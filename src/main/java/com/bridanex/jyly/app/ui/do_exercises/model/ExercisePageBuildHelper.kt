/*
 * Builds a TPConfig for a page where an exam question set is answered, then serializes it. The
 * constructor parses ExamQuestion and runs each construct step; each step writes its own section
 * of the shared config: action and commit mode, submit identifiers, menus with a timer, body
 * flags, and question groups. Options in those groups are checked from the stored corrects. build
 * serializes whatever config holds when it is called.
 */
package com.bridanex.jyly.app.ui.do_exercises.model

import android.text.TextUtils
import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializerFeature
import com.bridanex.jyly.app.tools.JsonUtil
import com.bridanex.jyly.app.ui.exam.data.model.ExamQuestion

class ExercisePageBuildHelper(dataJson: String) {
    private var data: ExamQuestion? = null
    private var config = TPConfig()


    init {
        // Parsing must precede the steps, since each of them reads data.
        data = JsonUtil.toJSONObject(dataJson, ExamQuestion::class.java)
        constructAction()
        constructCommit()
        constructSubmitParam()
        constructMenu()
        constructBody()
        constructQustionGroup()
    }

    fun constructAction(): ExercisePageBuildHelper {
        config.action = "next"
        return this
    }


    fun constructCommit(): ExercisePageBuildHelper {
        config.commit = TPConfig.COMMIT_DO
        return this
    }

    /**
     * Returns Unit, so unlike the other steps it cannot be chained.
     */
    fun constructSubmitParam() {
        config.submit = TPConfig.Submit().apply {
            uuid = data!!.uuid
            type = data!!.type
            exam_uuid = data!!.exam_uuid
            exam_type = data!!.exam_type
            exam_source_uuid = data!!.exam_source_uuid
            e_log_uuid = data!!.e_log_uuid
        }
        Log.d("tester01", config.submit!!.e_log_uuid + "-------------------------------------------------")

    }

    /**
     * Menus are sheet, timer, font and theme, in that order. Sheet and timer start unfolded.
     */
    fun constructMenu(): ExercisePageBuildHelper {
        val diff_time = data!!.diff_time

        val menus = arrayListOf<TPConfig.Menu>()
        //题型卡片
        val sheet = TPConfig.Menu().apply {
            type = "sheet"
            unflod = true
        }
        menus.add(sheet)

        //计时器
        val timer = TPConfig.Menu().apply {
            type = "timer"
            unflod = true

            val params = JSONObject()
            // A diff_time of zero or less counts up; a positive value counts down. For example, 90
            // gives type down with surplus_time 90000, while 0 gives type up with 0.
            if (diff_time <= 0) {
                // 正计时
                params["type"] = "up"
            } else {
                //倒计时
                params["type"] = "down"
            }
            params["time"] = 0
            params["submit_time"] = 0
            params["surplus_time"] = diff_time * 1000 // 剩余时间 ms
            params["pause"] = false
            this.params = params
        }
        menus.add(timer)

        //字体大小
        val font = TPConfig.Menu().apply {
            type = "font"
            unflod = false
        }
        menus.add(font)

        //主题
        val theme = TPConfig.Menu().apply {
            type = "theme"
            unflod = false
        }
        menus.add(theme)
        config.menus = menus
        return this
    }


    /**
     * The title is data.name.
     */
    fun constructBody(): ExercisePageBuildHelper {
        config.body = TPConfig.Body().apply {
            info = true
            title = data!!.name
            statistics = true
            analyze = true
            note = false
        }
        return this
    }

    /**
     * Unlike the analysis helper, this sets no content, correct-answer marks or analysis and
     * leaves change untouched. The counter i numbers questions across all groups, so groups of 2
     * and 3 get 1 to 5.
     */
    fun constructQustionGroup(): ExercisePageBuildHelper {
        val tps = arrayListOf<TQuestionGroup>()
        var i = 0
        data!!.questions_group.forEach { it ->
            var score = 0f
            for (q in it.questions) {
                score += q.score
            }

            val group = TQuestionGroup()
            val cover = TQuestionGroup.Cover()
            cover.title = it.type_str
            cover.intro = "共${it.questions.size}题，${score}分"
            group.cover = cover
            it.questions.forEach { question ->
                val tquestion = TQuestion()
                tquestion.id = question.uuid
                tquestion.title = question.title
                tquestion.images = question.images_show
                // Codes 1 and 3 map to single, 2 to multiple, 4 and 5 to fill-in, and any other
                // code to subjective. The raw code is kept in typeValue.
                tquestion.type = when (question.type) {
                    1, 3 -> TQuestion.QuestionType.single
                    2 -> TQuestion.QuestionType.multiple
                    4, 5 -> TQuestion.QuestionType.fillIn
                    else -> TQuestion.QuestionType.subjective
                }
                tquestion.typeValue = question.type.toString()
                tquestion.typeName = question.type_str
                tquestion.score = question.score
                tquestion.index = ++i

                when (question.type) {
                    1, 3 -> {
                        question.options.forEach { option ->
                            val toption = TOption()
                            toption.realMark = option.prefix
                            // "true" and "false" prefixes show this class's RIGHT and ERROR marks,
                            // while realMark keeps the raw prefix that check compares against.
                            when (toption.realMark) {
                                "true" -> toption.mark = RIGHT
                                "false" -> toption.mark = ERROR
                                else -> toption.mark = toption.realMark
                            }

                            toption.content = option.content
                            toption.content_img = option.content_img
                            // Checked only when corrects equals the raw prefix exactly.
                            toption.check = question.corrects == toption.realMark
                            tquestion.options.add(toption)
                        }
                    }
                    2 -> {
                        question.options.forEach { option ->
                            val toption = TOption()
                            toption.realMark = option.prefix
                            toption.content = option.content
                            toption.mark = toption.realMark
                            toption.content_img = option.content_img
                            // corrects is parsed as a string array once for each option, and the
                            // option is checked when the array contains its prefix.
                            var s = JsonUtil.toJSONArray(question.corrects.toString(), String::class.java)
                            toption.check = s.contains(toption.realMark)
                            tquestion.options.add(toption)
                        }
                    }

                    4, 5 -> {
                        // Each entry becomes one option, in order. A blank entry is kept but left
                        // unchecked.
                        val s = JsonUtil.toJSONArray(question.corrects.toString(), String::class.java)
                        s.forEach {
                            val toption = TOption()
                            toption.realMark = it
                            toption.mark = it
                            toption.content = it
                            toption.check = !TextUtils.isEmpty(toption.realMark)
                            tquestion.options.add(toption)
                        }
                    }
                    else -> {
                        // Null corrects (not answered yet) gives an empty, unchecked answer.
                        val answer = question.corrects?.toString() ?: ""

                        // The whole answer text goes into a single option.
                        val toption = TOption()
                        toption.mark = answer
                        toption.realMark = answer
                        toption.content = answer
                        toption.check = !TextUtils.isEmpty(toption.realMark)
                        tquestion.options.add(toption)

                    }
                }

                group.questions.add(tquestion)
            }
            tps.add(group)
            config.questionGroups = tps

        }
        return this
    }


    /**
     * IgnoreNonFieldGetter leaves out getters that have no backing field.
     */
    fun build(): String = JSON.toJSONString(config, SerializerFeature.IgnoreNonFieldGetter)

    companion object {
        var RIGHT = "✓"
        var ERROR = "✗"
        private var helper: ExercisePageBuildHelper? = null
        // Each call builds a new helper and replaces the stored one.
        fun instance(dataJson: String): ExercisePageBuildHelper {
            helper = ExercisePageBuildHelper(dataJson)
            return helper!!
        }
    }


}
