package com.bridanex.jyly.app.ui.main.data.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.ui.main.data.model.ExamItem
import rxhttp.RxHttp
import rxhttp.toParser

class MainExamViewModel : BaseViewModel() {

    val exams = MutableLiveData<List<ExamItem>>()

    fun getExamList(type: String, page: Int) {
        val map = HashMap<String, Any>()
        map["page"] = page
        map["type"] = type
        // simple_page is sent as the string "1" while page goes as an Int; all become query
        // parameters through addAll.
        map["simple_page"] = "1"

        launch {
            // The list replaces, not extends, the previous value, so each page arrives alone.
            exams.value = RxHttp
                .get("exam/exams/list")
                .addAll(map)
                .toParser(object : ResponseParser<List<ExamItem>>() {})
                .await()
        }
    }
}
