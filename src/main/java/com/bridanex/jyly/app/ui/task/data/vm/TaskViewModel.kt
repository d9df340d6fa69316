/*
 * Loads exam, learning-task and project details and sends comments, favourites and learning
 * records through RxHttp, each inside a coroutine started by the base class's launch. Every
 * request awaits the parsed response and writes it to one of the MutableLiveData fields, which are
 * the only state the methods share. The UI observes those fields rather than receiving return
 * values.
 */
package com.bridanex.jyly.app.ui.task.data.vm

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.app.base.base.BaseViewModel
import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.ui.exam.data.model.ExamDetail
import com.bridanex.jyly.app.ui.task.data.model.LearnTaskDetail
import com.bridanex.jyly.app.ui.task.data.model.ProjectTaskDetail
import com.bridanex.jyly.app.ui.task.data.model.TaskProgressModel
import rxhttp.RxHttp
import rxhttp.toParser

class TaskViewModel : BaseViewModel() {
    /**
     * 任务学习内容详情
     */
    val taskDetail = MutableLiveData<LearnTaskDetail>()

    /**
     * 项目详情
     */
    val projectTaskDetail = MutableLiveData<ProjectTaskDetail>()

    /**
     * 添加评论成功
     */
    val addCommentSuccess = MutableLiveData<String>()

    /**
     * 收藏成功
     */
    val collectSuucess = MutableLiveData<Boolean>()

    /**
     * 学习完成
     */
    val learndSuccess = MutableLiveData<TaskProgressModel>()

    /**
     * 测试详情
     */
    val examDetail = MutableLiveData<ExamDetail>()

    /**
     * 更新学习进度失败
     */
    val uploadProgressError = MutableLiveData<Throwable>()

    /**
     * 更新学习进度成功
     */
    val uploadProgressSuccess = MutableLiveData<TaskProgressModel>()

    /**
     * 获取考试详情
     */
    fun examDetail(uuid: String, type: String, source_uuid: String) {
        // The map's values are typed Any? so addAll can take them as query parameters in one call.
        val map: HashMap<String, Any?> = HashMap()
        map["uuid"] = uuid
        map["type"] = type
        map["source_uuid"] = source_uuid
        launch {
            // The value is set only after await returns, so observers see the parsed ExamDetail
            // once the response has arrived.
            examDetail.value = RxHttp.get("exam/exams/index/check").addAll(map).toParser(object :
                ResponseParser<ExamDetail>() {}).await()
        }
    }

    /**
     * 获取任务学习内容详情
     */
    fun getTaskDetail(task_source_uuid: String, type: String) {
        val map: HashMap<String, Any?> = HashMap()
        map["task_source_uuid"] = task_source_uuid
        map["type"] = type
        launch {
            taskDetail.value = RxHttp.get("course/learn").addAll(map).toParser(object :
                ResponseParser<LearnTaskDetail>() {}).await()
        }
    }

    /**
     * 获取项目详情
     */
    fun getProjectTaskDetail(uuid: String) {
        val map: HashMap<String, Any?> = HashMap()
        map["uuid"] = uuid
        launch {
            projectTaskDetail.value = RxHttp.get("project/index").addAll(map).toParser(object :
                ResponseParser<ProjectTaskDetail>() {}).await()
        }
    }

    /**
     * 添加评论
     */
    fun addComment(uuid: String, content: String, score: Int) {
        // These fields are turned into a JSON string with fastjson and sent as the request body,
        // with the course uuid under the key "course".
        val map = HashMap<String, Any>()
        map["course"] = uuid
        map["content"] = content
        map["score"] = score
        launch {
            addCommentSuccess.value = RxHttp.postJson("course/comment/create")
                .addAll(JSON.toJSONString(map)).toParser(object : ResponseParser<String>() {}).await()
        }
    }

    /**
     * 收藏/取消收藏
     */
    fun collect(isCollect: Boolean, source_uuid: String) {
        // Favouriting and unfavouriting post the same form with type "2". isCollect is not sent.
        launch {
            RxHttp.postForm("user/collect/create")
                .add("source_uuid", source_uuid)
                .add("type", "2")
                .toParser(object : ResponseParser<String>() {}).await()
            // This echoes the caller's flag only after the request returns without throwing. For
            // example, collect(false, "a") posts source_uuid=a and then sets collectSuucess to
            // false.
            collectSuucess.value = isCollect
        }
    }

    /**
     * 添加学习记录
     */
    fun learned(source_uuid: String, type: String, course_task_uuid: String) {
        launch {
            // Each call posts a new learning record, and the parsed progress goes to
            // learndSuccess.
            learndSuccess.value = RxHttp.postForm("course/learn/create/learn")
                .add("source_uuid", source_uuid)
                .add("type", type)
                .add("course_task_uuid", course_task_uuid)
                .toParser(object : ResponseParser<TaskProgressModel>() {}).await()
        }
    }

    /**
     * 上报音频/视频学习进度
     */
    fun createLearnRecord(detail: LearnTaskDetail) {
        // This overload of launch takes a second block that receives any Throwable from the
        // request.
        launch({
            val progress =
                RxHttp.postForm("course/learn/create/learnMedia")
                    .add("type", detail.type)
                    .add("source_uuid", detail.task_source_uuid)
                    .add("course_task_uuid", detail.checkTask.uuid)
                    .add("time", detail.checkTask.learn_time)
                    .toParser(object : ResponseParser<TaskProgressModel>() {}).await()
            // A log status of "2" is published on learndSuccess, the same field learned() uses.
            // Any other status goes to uploadProgressSuccess.
            if (progress.log!!.status == "2") {
                learndSuccess.value = progress
            } else {
                uploadProgressSuccess.value = progress
            }
        }, true, {
            // Failures are published for observers instead of reaching them as a return value.
            uploadProgressError.value = it
        })
    }
}
