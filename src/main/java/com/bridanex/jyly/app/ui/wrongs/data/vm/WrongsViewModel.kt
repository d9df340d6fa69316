/*
 * Requests questions from the user/wrong endpoints and publishes the results through LiveData.
 * Each call awaits its parsed response inside the base class's launch.
 */
package com.bridanex.jyly.app.ui.wrongs.data.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.ui.exam.data.model.Question
import rxhttp.RxHttp
import rxhttp.toParser

class WrongsViewModel : BaseViewModel() {
    val list = MutableLiveData<List<Question>>()
    val count = MutableLiveData<String>()

    /**
     * Sends page and type with simple_page fixed to 1. Each result replaces list rather than
     * appending to it.
     */
    fun getWrongs(type: String, page: Int) {
        val body = HashMap<String, Any>().apply {
            put("page", page)
            put("type", type)
            put("simple_page", "1")
        }
        launch {
            RxHttp.get("user/wrong/list/app")
                .addAll(body)
                .toParser(object : ResponseParser<List<Question>>() {})
                .await()
                .let { data ->
                    list.value = data
                }
        }
    }

    /**
     * Publishes the server's count as a string into count.
     */
    fun fetchCount() {
        launch {
            RxHttp.get("user/wrong/index/count").toParser(object : ResponseParser<String>() {}).await()
                .let { data ->
                    count.value = data
                }
        }
    }

    /**
     * Sends a form DELETE for the uuid. Nothing is published afterward, so list and count keep
     * their old values until they are fetched again.
     */
    fun remove(uuid: String) {
        val body = HashMap<String, Any>().apply {
            put("uuid", uuid)
        }
        launch {
            RxHttp.deleteForm("user/wrong/delete")
                .addAll(body)
                .toParser(object : ResponseParser<String>() {})
                .await()
        }
    }


}
