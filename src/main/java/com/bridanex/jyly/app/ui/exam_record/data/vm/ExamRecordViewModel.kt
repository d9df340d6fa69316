/*
 * Fetches one page of exam records of a given type from "user/exams/list" and publishes it through
 * LiveData. The no-argument getter exposes that LiveData to observers, and each call to the
 * two-argument overload replaces its value with the newly fetched page.
 */
package com.bridanex.jyly.app.ui.exam_record.data.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.bridanex.jyly.app.ui.exam_record.data.model.ExamRecordItem
import rxhttp.RxHttp
import rxhttp.toResponse

class ExamRecordViewModel : BaseViewModel() {
    private val examRecord = MutableLiveData<List<ExamRecordItem>>()

    fun getExamRecord() = examRecord

    fun getExamRecord(type: String, page: Int) {
        val map = HashMap<String, Any>().apply {
            put("page", page)
            put("type", type)
            put("simple_page", "1")
        }
        launch {
            val records = RxHttp.get("user/exams/list")
                .addAll(map)
                .toResponse<List<ExamRecordItem>>().await()
            examRecord.value = records
        }
    }
}
