/*
 * Builds a TPConfig for an analysis page from a paper JSON string and serializes it. The
 * constructor parses the string into PaperInfo, then runs each construct step; each step fills its
 * own section of the shared config, so the steps can run in any order after parsing. buildAll
 * writes the config as it stands. buildError prunes and renumbers the questions in place, so it
 * also changes what a later buildAll returns.
 */
package com.bridanex.jyly.app.ui.do_exercises.model

import android.text.TextUtils
import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature
import com.bridanex.jyly.app.tools.JsonUtil
import com.bridanex.jyly.app.ui.exam.data.model.PaperInfo

class AnalyzePageBuildHelper(dataJson: String) {
    /**
     * The paper parsed in the constructor. Every construct step reads it, so parsing has to come
     * before them.
     */
    private var data: PaperInfo?
    private var config = TPConfig()


    init {
        data = JsonUtil.toJSONObject(dataJson, PaperInfo::class.java)
        constructAction()
        constructCommit()
        constructSubmitParam()
        constructMenu()
        constructBody()
        constructQustionGroup()
    }

    fun constructAction(): AnalyzePageBuildHelper {
        config.action = "analyze"
        return this
    }


    fun constructCommit(): AnalyzePageBuildHelper {
        config.commit = TPConfig.COMMIT_UNDO
        return this
    }

    /**
     * Unlike the other steps, this returns Unit and cannot be chained. The uuid is null when
     * parsing gave no paper.
     */
    fun constructSubmitParam() {
        config.submit = TPConfig.Submit().apply {
            uuid = data?.uuid
        }
    }

    /**
     * Menus are sheet, font and theme, in that order. Only sheet starts unfolded.
     */
    fun constructMenu(): AnalyzePageBuildHelper {
        val menus = arrayListOf<TPConfig.Menu>()
        //题型卡片
        val sheet = TPConfig.Menu().apply {
            type = "sheet"
            unflod = true
        }
        menus.add(sheet)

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
     * The title is the paper name, or null when no paper was parsed.
     */
    fun constructBody(): AnalyzePageBuildHelper {
        config.body = TPConfig.Body().apply {
            info = true
            title = data?.name
            statistics = true
            analyze = true
            note = false
        }
        return this
    }


    /**
     * The counter i runs across all groups and does not restart per group, so groups of 2 and 3
     * questions get indexes 1, 2 and then 3, 4, 5.
     */
    fun constructQustionGroup(): AnalyzePageBuildHelper {
        val tps = arrayListOf<TQuestionGroup>()
        var i = 0
        data!!.question_group.forEach {
            // The group total is a Float, so scores 2, 2 and 1 make the intro 共3题，5.0分.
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
                tquestion.content = question.content
                tquestion.title = question.title
                tquestion.images = question.images_show
                // Type codes 1 and 3 map to single, 2 to multiple, 4 and 5 to fill-in, and any
                // other code to subjective. The raw code kept in typeValue is what buildError
                // filters on.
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

                if (question.corrects != null)
                    // Comma-split, so "A,C" gives the marks A and C.
                    tquestion.rightOptionMark = question.corrects.toString().split(",").toMutableList()
                when (question.type) {
                    1, 3 -> {
                        question.options.forEach { option ->
                            val toption = TOption()
                            toption.realMark = option.prefix
                            // Prefixes "true" and "false" display ExercisePageBuildHelper's tick
                            // and cross, while realMark keeps the raw prefix for matching.
                            when (toption.realMark) {
                                "true" -> toption.mark = ExercisePageBuildHelper.RIGHT
                                "false" -> toption.mark = ExercisePageBuildHelper.ERROR
                                else -> toption.mark = toption.realMark
                            }
                            toption.content = option.content
                            toption.content_img = option.content_img
                            toption.check = question.u_corrects == toption.realMark
                            tquestion.options.add(toption)
                        }
                    }
                    2 -> {
                        question.options.forEach { option ->
                            val toption = TOption()
                            toption.realMark = option.prefix
                            toption.content = option.content
                            toption.content_img = option.content_img
                            toption.mark = toption.realMark
                            // u_corrects is parsed as a string array once for each option. A null
                            // or empty array leaves check at its default.
                            val us = JsonUtil.toJSONArray(question.u_corrects.toString(), String::class.java)
                            us?.let { s ->
                                if (!s.isEmpty()) {
                                    toption.check = s.contains(toption.realMark)
                                }
                            }
                            tquestion.options.add(toption)
                        }
                    }
                    4, 5 -> {
                        // Each array entry becomes one option, in order. A blank entry still gets
                        // an option but is left unchecked.
                        val us = JsonUtil.toJSONArray(question.u_corrects.toString(), String::class.java)
                        us?.let { s ->
                            if (!s.isEmpty()) {
                                s.forEach { fillin ->
                                    val toption = TOption()
                                    toption.realMark = fillin
                                    toption.mark = fillin
                                    toption.content = fillin
                                    toption.check = !TextUtils.isEmpty(toption.realMark)
                                    tquestion.options.add(toption)
                                }
                            }
                        }
                    }
                    else -> {
                        // A null u_corrects (left unanswered) gives an empty, unchecked answer.
                        val answer = question.u_corrects?.toString() ?: ""

                        val toption = TOption()
                        toption.mark = answer
                        toption.realMark = answer
                        toption.content = answer
                        toption.check = !TextUtils.isEmpty(toption.realMark)
                        tquestion.options.add(toption)

                    }
                }

                // Only the analysis text is set; video, audio and knowledges keep their empty
                // defaults.
                val tAnalyze = TAnalyze()
                tAnalyze.text = question.analysis
                tquestion.analyze = tAnalyze
                group.questions.add(tquestion)
            }
            tps.add(group)
            config.questionGroups = tps
        }
        config.questionGroups.forEach { g ->
            g.questions.forEach {
                it.change = false
            }
        }
        return this
    }


    /**
     * IgnoreNonFieldGetter makes fastjson skip getters that have no backing field.
     */
    fun buildAll(): String =
            JSON.toJSONString(config, SerializerFeature.IgnoreNonFieldGetter)

    /**
     * Mutates config in place. It removes questions, then groups left empty, then renumbers what
     * remains from 1 across groups. For example, indexes 1 to 5 losing 2 and 4 become 1, 2, 3.
     */
    fun buildError(): String {
        //只保留答错的题，并去掉类型5、6
        config.questionGroups.forEach {
            // An explicit iterator allows removal during the loop without a
            // ConcurrentModificationException.
            val iterator = it.questions.iterator()
            while (iterator.hasNext()) {
                val question = iterator.next()
                if (question.isRight() || TextUtils.equals(question.typeValue, "5") || TextUtils.equals(question.typeValue, "6"))
                    iterator.remove()
            }
        }
        run {
            val iterator = config.questionGroups.iterator()
            while (iterator.hasNext()) {
                val list = iterator.next().questions
                if (list == null || list.isEmpty())
                    iterator.remove()
            }
        }

        var qseq = 0
        for (group in config.questionGroups) {
            for (question in group.questions)
                question.index = ++qseq
        }

        Log.e("ok", "buildError = ${JSON.toJSONString(config, SerializerFeature.IgnoreNonFieldGetter)}")
        return JSON.toJSONString(config, SerializerFeature.IgnoreNonFieldGetter)
    }

    companion object {
        private var helper: AnalyzePageBuildHelper? = null
        var RIGHT = "✓"
        var ERROR = "✗"
        /**
         * Each call parses the JSON again and replaces the stored helper with a new one.
         */
        fun instance(dataJson: String): AnalyzePageBuildHelper {
            helper = AnalyzePageBuildHelper(dataJson)
            return helper!!
        }
    }


}
