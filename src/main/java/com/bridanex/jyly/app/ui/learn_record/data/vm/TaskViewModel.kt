/*
 * Fetches task learning lists, exam and course rankings, and a course's exam tasks with RxHttp GET
 * requests, and publishes each parsed result into a LiveData field that observers read. Every
 * public method starts a launch block, awaits one request parsed by ResponseParser, and assigns
 * the result. Nothing is returned to the caller. userRank and courseCompleteRank both write
 * rankData, so it holds whichever response was assigned last.
 */
package com.bridanex.jyly.app.ui.learn_record.data.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.ui.learn_record.data.model.ExamItem
import com.bridanex.jyly.app.ui.learn_record.data.model.TaskRankBean
import com.bridanex.jyly.app.ui.main.data.model.Resources
import rxhttp.RxHttp
import rxhttp.toParser

class TaskViewModel : BaseViewModel() {
    /**
     * Replaced wholesale on each getLearnList call, so a later page replaces the earlier list
     * rather than being appended to it.
     */
    val resources = MutableLiveData<MutableList<Resources>>()
    val rankData = MutableLiveData<TaskRankBean>()
    val examList = MutableLiveData<MutableList<ExamItem>>()

    /**
     * cate : "custom 自定义任务 post岗位地图任务  appoint指派任务"
     */
    fun getLearnList(learn_status: String, cate: String, page: Int = 1
    ) {
        // 未知的 cate 映射为 0
        val task_type = when (cate) {
            "custom" -> 1
            "post" -> 2
            "appoint" -> 3
            else -> 0
        }

        launch {
            // For example, cate "post" with the default page sends page=1 and task_type=2 along
            // with learn_status.
            resources.value = RxHttp.get("course/learn/list")
                .add("page", page)
                .add("task_type",task_type)
                .add("learn_status", learn_status)
                .toParser<MutableList<Resources>>(object : ResponseParser<MutableList<Resources>>() {})
                .await()
        }
    }

    /**
     * 考试排名
     * @param course_uuid 课程id
     * @param exam_uuid 考试id
     */
    fun userRank(
        type: String,
        course_uuid: String,
        source_uuid: String,
        exam_uuid: String
    ) {
        launch {
            // A response with no data fails in ResponseParser, so rankData is never set to null.
            rankData.value = RxHttp.get("exam/exams/list/userRank")
                .add("type", type)
                .add("course_uuid", course_uuid)
                .add("source_uuid", source_uuid)
                .add("exam_uuid", exam_uuid)
                .toParser<TaskRankBean?>(object : ResponseParser<TaskRankBean?>() {})
                .await()
        }
    }
    /**
     * 课程排名
     * @param course_uuid 课程id
     */
    fun courseCompleteRank(type: String, course_uuid: String, source_uuid: String
    ) {
        launch {
            // Sends the same parameters as userRank except exam_uuid, and the result overwrites
            // any exam rank already held in rankData.
            rankData.value = RxHttp.get("course/learn/list/courseCompleteRank")
                .add("type", type)
                .add("course_uuid", course_uuid)
                .add("source_uuid", source_uuid)
                .toParser<TaskRankBean?>(object : ResponseParser<TaskRankBean?>() {})
                .await()
        }
    }

    fun examTaskList(course_uuid: String
    ) {
        launch {
            // course_uuid is the only query parameter, and the parsed list replaces any previous
            // examList value.
            examList.value = RxHttp.get("course/index/list/examTaskList")
                .add("course_uuid", course_uuid)
                .toParser<MutableList<ExamItem>>(object : ResponseParser<MutableList<ExamItem>>() {})
                .await()
        }
    }

}
