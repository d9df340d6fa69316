/*
 * Fetches exam data over HTTP and publishes each result to a LiveData that the UI observes. Each
 * fetch method puts its arguments into a string map, starts a coroutine with BaseViewModel's
 * launch, sends the request with RxHttp, awaits the result through a parser typed to the expected
 * model, and then sets one LiveData. The calls do not depend on each other, so they can run in any
 * order. paperInfo and testPaperInfo call different endpoints but write to the same LiveData.
 * config is the only method that parses JSON itself.
 */
package com.bridanex.jyly.app.ui.exam.data.vm

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.app.base.base.BaseViewModel
import com.bridanex.jyly.app.ui.exam.data.model.ExamDetail
import com.bridanex.jyly.app.ui.exam.data.model.ExamQuestion
import com.bridanex.jyly.app.ui.exam.data.model.PaperInfo
import rxhttp.RxHttp
import rxhttp.toParser

class ExamViewModel : BaseViewModel() {

    val examDetail = MutableLiveData<ExamDetail>()
    val examQuestion  = MutableLiveData<ExamQuestion>()
    val examNotice = MutableLiveData<String>()
    val paperInfo = MutableLiveData<PaperInfo>()
    /**
     * Holds the raw string the resit endpoint returns, not a success flag.
     */
    val resetSuccess = MutableLiveData<String>()

    //获取试题详情
    fun questions(uuid: String, type: String, source_uuid: String) {
        val map = hashMapOf<String, String>()
        map.put("uuid", uuid) //考试uuid
        map.put("type", type) //提交类型
        map.put("source_uuid", source_uuid) //来源项目UUID
        launch {
            val result = RxHttp.get("exam/exams")
                .addAll(map)
                .toParser(QuestionsParser())
                .await()

            examQuestion.value = result
        }
    }

    /**
     * The log uuid is sent under the key "uuid" as a PUT form. Only the server's reply is
     * published here, and loading the questions is left to questions().
     */
    fun resetAndGetQuestions(e_log_uuid: String) {
        val map = hashMapOf<String, String>()
        map.put("uuid", e_log_uuid)
        launch {
            val s = RxHttp.putForm("exam/exams/update/resitExam")
                .addAll(map)
                .toParser(ResetAndGetQuestionsParser())
                .await()

            resetSuccess.value = s
        }
    }


    /**
     * Writes to the same paperInfo LiveData as testPaperInfo, so observers cannot tell which
     * endpoint filled it.
     */
    fun paperInfo(uuid: String) {
        val map = hashMapOf<String, String>()
        map.put("uuid", uuid)
        launch {
            val result = RxHttp.get("exam/exams/view")
                .addAll(map)
                .toParser(PaperInfoParser())
                .await()

            paperInfo.value = result
        }
    }

    /**
     * Uses the project-side view endpoint and shares the paperInfo LiveData with paperInfo().
     */
    fun testPaperInfo(uuid: String) {
        val map = hashMapOf<String, String>()
        map.put("uuid", uuid)
        launch {
            val result = RxHttp.get("project/exams/index/view_app")
                .addAll(map)
                .toParser(TestPaperInfoParser())
                .await()

            paperInfo.value = result
        }
    }

    /**
     * Takes the same three query parameters as questions() but calls the check endpoint and yields
     * an ExamDetail.
     */
    fun examDetail(uuid: String, type: String, source_uuid: String) {
        val map = hashMapOf<String, String>()
        map.put("uuid", uuid) //考试uuid
        map.put("type", type) //提交类型
        map.put("source_uuid", source_uuid) //来源项目UUID
        launch {
            val result = RxHttp.get("exam/exams/index/check")
                .addAll(map)
                .toParser(ExamDetailParser())
                .await()

            examDetail.value = result
        }
    }

    fun config() {
        launch {
            val s = RxHttp.get("config/index")
                .toParser(ConfigParser())
                .await()
            // The config arrives as a plain string and is parsed here. If the "exam_notice" key is
            // absent, getString returns null and examNotice is set to null.
            val json = JSON.parseObject(s)
            examNotice.value = json.getString("exam_notice")
        }
    }

}
