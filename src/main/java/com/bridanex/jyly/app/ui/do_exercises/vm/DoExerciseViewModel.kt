/*
 * Builds exam submissions and correction feedback, posts them as JSON through RxHttp, and puts
 * each response string into the shared success LiveData. The two submit methods rebuild
 * tpConfig.submit.answers from the given questions, replacing the previous contents. They then
 * serialise the whole submit object and differ only in endpoint and parser. correction sends a
 * small object holding the uuid and the content. Each request runs in the base class's launch, and
 * observers see a value only after await returns.
 */
package com.bridanex.jyly.app.ui.do_exercises.vm

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.app.base.base.BaseViewModel
import com.bridanex.jyly.app.ui.do_exercises.model.TPConfig
import com.bridanex.jyly.app.ui.do_exercises.model.TQuestion

import rxhttp.RxHttp
import rxhttp.toParser

class DoExerciseViewModel : BaseViewModel() {
    /**
     * One LiveData serves all three requests. An observer cannot tell which call produced a value.
     */
    val success = MutableLiveData<String>()

    fun questions(tpConfig: TPConfig, questions: List<TQuestion>) {
        // The answers are cleared first, so repeated submits never add the same question's answer
        // twice. SubmitHelper.sync also rewrites this list.
        tpConfig.submit.answers.clear()
        questions.forEach {
            tpConfig.submit.answers.add(it.buildSubmitAnswer())
        }
        launch {
            success.value = RxHttp.postJson("exam/exams/create")
                .addAll(JSON.toJSONString(tpConfig.submit))
                .toParser<String>(QuestionsResponseParser())
                .await()
        }
    }

    /**
     * This is the same as questions but posts to the project endpoint. SubmitHelper.submit chooses
     * it when the submit type is "test".
     */
    fun projectQuestions(tpConfig: TPConfig, questions: List<TQuestion>) {
        tpConfig.submit.answers.clear()
        questions.forEach {
            tpConfig.submit.answers.add(it.buildSubmitAnswer())
        }
        launch {
            success.value = RxHttp.postJson("project/exams/create")
                .addAll(JSON.toJSONString(tpConfig.submit))
                .toParser<String>(ProjectQuestionsResponseParser())
                .await()
        }
    }

    fun correction(uuid: String, content: String) {
        val obj = JSONObject()
        obj["uuid"] = uuid
        obj["content"] = content
        launch {
            success.value = RxHttp.postJson("user/feedback/create/correction")
                .addAll(obj)
                .toParser<String>(CorrectionResponseParser())
                .await()
        }
    }
}
