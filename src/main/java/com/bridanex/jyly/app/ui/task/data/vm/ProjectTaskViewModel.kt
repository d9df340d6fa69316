/*
 * Fetches course details, task lists and exam questions from the server and publishes them through
 * LiveData fields that views observe. Each method starts its work inside launch, awaits the parsed
 * responses, reshapes them into the models the views expect and assigns the result to a LiveData
 * field. getCourseDetail runs two requests in sequence and merges the task list and its totals
 * into the course object. Progress uploads are split by status between learndSuccess, which
 * learned also fills, and a separate progress field, while upload errors go to their own field.
 * Both exam methods call the same endpoint and wrap every question in one group.
 */
package com.bridanex.jyly.app.ui.task.data.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.ui.exam.data.model.ExamQuestion
import com.bridanex.jyly.app.ui.exam.data.model.PaperInfo
import com.bridanex.jyly.app.ui.exam.data.model.QuestionsGroup
import com.bridanex.jyly.app.ui.task.data.model.LearnTaskDetail
import com.bridanex.jyly.app.ui.task.data.model.TaksTestDetail
import com.bridanex.jyly.app.ui.task.data.model.TaskProgressModel
import com.bridanex.jyly.app.ui.task.data.model.ProjectTaskItem
import rxhttp.RxHttp
import rxhttp.toParser

class ProjectTaskViewModel: BaseViewModel() {

    /**
     * Holds the course object after getCourseDetail has merged the task list and totals into it.
     */
    val taskDetail = MutableLiveData<LearnTaskDetail>()
    val learndSuccess = MutableLiveData<TaskProgressModel>()//任务完成

    val examQuestion = MutableLiveData<ExamQuestion>()
    val paperInfo = MutableLiveData<PaperInfo>()


    /**
     * 获取课程详情/获取课程任务列表
     */
    fun getCourseDetail(uuid: String) {
        launch({
            val courseParser = RxHttp.get("project/course")
                .add("uuid", uuid)
                .toParser(object : ResponseParser<LearnTaskDetail>() {})
            val courseDetail = courseParser.await()

            // This request starts only after the course request has returned, because both are
            // awaited one after the other inside the same launch block.
            val taskParser = RxHttp.get("project/task/list/learn")
                .add("uuid", uuid)
                .toParser(object : ResponseParser<ProjectTaskItem>() {})
            val taskList = taskParser.await()
            //第二个接口是单独的task，然后开始赋值
            courseDetail.tasks = taskList.list.toMutableList()
            courseDetail.locationUnLearnTask()
            courseDetail.learned_score = taskList.learned_score
            courseDetail.learned_time = taskList.learned_time
            courseDetail.show_learned_time = taskList.show_learned_time
            courseDetail.total_task = taskList.total_task
            courseDetail.learned_number = taskList.learned
            taskDetail.value = courseDetail
        })
    }

    /**
     * 提交阅读记录
     */
    fun learned(detail: LearnTaskDetail) {
        launch({
            // Submits the currently selected task, detail.checkTask, and stores the parsed result
            // in the same field that completed media uploads use.
            learndSuccess.value = RxHttp.postForm("project/task/create/learn")
                .add("course_task_uuid", detail.checkTask.uuid)
                .toParser(object : ResponseParser<TaskProgressModel>() {})
                .await()
        })
    }

    val uploadProgressError = MutableLiveData<Throwable>()
    val uploadProgressSuccess = MutableLiveData<TaskProgressModel>()
    /**
     * 上传学习进度
     */
    fun createLearnRecord(detail: LearnTaskDetail) {
        launch({
            val parser = RxHttp.postForm("project/task/create/learnMedia")
                .add("course_task_uuid", detail.checkTask.uuid)
                .add("time", detail.checkTask.learn_time)
                .toParser(object : ResponseParser<TaskProgressModel>() {})
            val response = parser.await()
            // A log status of "2" sends the response to learndSuccess, so views handle a finished
            // task in one place; any other status goes to uploadProgressSuccess.
            if (response.log!!.status == "2"){
                //完成直接订阅者走learndSuccess接口，统一处理,其它进度的回调按各自视图
                learndSuccess.value = response
            }else{
                uploadProgressSuccess.value = response
            }
        },true, {
            // This third argument receives the Throwable of a failed upload and exposes it to
            // views.
            uploadProgressError.value = it
        })
    }

    fun getExam(uuid: String) {
        launch({
            val testParser = RxHttp.get("project/exams")
                .add("uuid", uuid)
                .toParser(object : ResponseParser<TaksTestDetail>() {})
            val testDetail = testParser.await()
            // Both answer fields are set to null on every question before the questions reach
            // examQuestion; getExamResult leaves them unchanged.
            testDetail.questions.forEach {
                it.u_corrects = null
                it.corrects = null
            }
            val result = ExamQuestion()
            result.questions_group = ArrayList()
            // All questions go into a single QuestionsGroup, so the result always has exactly one
            // group.
            val group = QuestionsGroup()
            group.questions.addAll(testDetail.questions)
            result.questions_group.add(group)
            examQuestion.value = result

        })
    }

    /**
     * Builds a PaperInfo instead of an ExamQuestion from the same endpoint, keeping every field of
     * each question as the server returned it.
     */
    fun getExamResult(uuid: String) {
        launch({
            val testParser = RxHttp.get("project/exams")
                .add("uuid", uuid)
                .toParser(object : ResponseParser<TaksTestDetail>() {})
            val testDetail = testParser.await()
            val result = PaperInfo()
            result.question_group = ArrayList()
            val group = QuestionsGroup()
            group.questions.addAll(testDetail.questions)
            result.question_group.add(group)
            paperInfo.value = result
        })
    }
}
