/*
 * Fetches the examination record list for one type from the examination/list endpoint and
 * publishes the parsed list through examRecord, which the record fragment observes to fill its
 * list.
 */
package com.bridanex.jyly.app.ui.check_center.data.vm

import androidx.lifecycle.MutableLiveData

import com.app.base.base.BaseViewModel
import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.ui.check_center.data.model.CheckRecordItem

import rxhttp.RxHttp
import rxhttp.toParser

class CheckRecordViewModel : BaseViewModel() {
    val examRecord = MutableLiveData<MutableList<CheckRecordItem>>()
    fun getExamRecord(type :Int){
        val map = HashMap<String, Any>()
        map["type"] = type
        map["simple_page"] = "1"
        launch {
            val list = RxHttp.get("examination/list")
                .addAll(map)
                .toParser(object : ResponseParser<MutableList<CheckRecordItem>>() {})
                .await()
            examRecord.value = list
        }
    }
}
