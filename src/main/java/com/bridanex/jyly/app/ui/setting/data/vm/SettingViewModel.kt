/*
 * Sends feedback text and loads pages of help-center articles, putting each awaited, parsed server
 * result into LiveData that the UI observes.
 */
package com.bridanex.jyly.app.ui.setting.data.vm

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSONObject
import com.app.base.base.BaseViewModel
import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.ui.setting.data.model.HelpCenterData
import com.bridanex.jyly.app.ui.setting.data.model.HelpCenterItem

import rxhttp.RxHttp
import rxhttp.toParser

class SettingViewModel : BaseViewModel() {
    val feedBackSuccess = MutableLiveData<String>()
    val helpCenterData = MutableLiveData<MutableList<HelpCenterItem>>()
    fun feedBack(content: String){
        // The request body is a JSON object with the single key content.
        val json = JSONObject().apply {
            put("content",content)
        }
        launch {
            feedBackSuccess.value = RxHttp.postJson("user/feedback/create")
                .addAll(json)
                .toParser(object : ResponseParser<String>() {}).await()
        }
    }

    fun helpCenter(page: Int){
        launch {
            // Each call replaces the LiveData value with only that page's list and drops total;
            // for example, helpCenter(2) sets just page 2's items, so any joining with earlier
            // pages is left to the observer.
            helpCenterData.value = RxHttp.get("article/list")
                .add("type","2")
                .add("page",page)
                .toParser(object : ResponseParser<HelpCenterData>() {}).await().list
        }

    }
}
