/*
 * Fetches points data over HTTP inside the base view model's launch and publishes each result
 * through a LiveData field that the activity observes. One call loads a single page of point
 * records. The other loads a common list and keeps only its user_integral entry as a string.
 */
package com.bridanex.jyly.app.ui.integral.data.vm

import androidx.lifecycle.MutableLiveData

import com.app.base.base.BaseViewModel
import com.bridanex.jyly.app.tools.JsonUtil
import com.bridanex.jyly.app.ui.integral.data.model.IntegralRecordItem

import rxhttp.RxHttp
import rxhttp.toParser

class IntegralViewModel : BaseViewModel() {
    val integral = MutableLiveData<String>()
    val integralRecord = MutableLiveData<MutableList<IntegralRecordItem>>()


    fun integralRecord(page: Int) {
        launch {
            RxHttp.get("user/integral/list/simple")
                    .add("page", page)
                    .toParser(IntegralRecordResponseParser())
                    .await()
                    .let {
                        integralRecord.value = it
                    }
        }
    }

    fun integral() {
        launch {
            RxHttp.get("common/list")
                    .add("param[0]", "user_integral")
                    .toParser(IntegralResponseParser())
                    .await()
                    .let {
                        // Setting value rather than posting it requires that this block resumes on
                        // the main thread.
                        integral.value = JsonUtil.getJsonData(it, "user_integral")
                    }
        }
    }
}
