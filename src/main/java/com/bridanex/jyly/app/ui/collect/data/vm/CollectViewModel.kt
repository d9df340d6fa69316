/*
 * Fetches the user's collected items from "user/collect/list" in two kinds, told apart only by the
 * "type" query value ("2" for course resources, "1" for the other list). Each call builds its
 * query map, runs the GET inside BaseViewModel's launch, and parses the reply with ResponseParser.
 * It then publishes the page to its own LiveData.
 */
package com.bridanex.jyly.app.ui.collect.data.vm

import androidx.lifecycle.MutableLiveData

import com.app.base.base.BaseViewModel
import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.ui.collect.data.model.CollectCourseData
import com.bridanex.jyly.app.ui.collect.data.model.CollectXzData
import com.bridanex.jyly.app.ui.collect.data.model.CollectXzItem
import com.bridanex.jyly.app.ui.main.data.model.Resources

import rxhttp.RxHttp
import rxhttp.toParser

class CollectViewModel : BaseViewModel() {
    val collectCourseData = MutableLiveData<MutableList<Resources>>()

    fun collectCourse(page: Int) {
        val map = HashMap<String, Any>().apply {
            put("type", "2")
            put("page", page)
        }
        launch {
            val data = RxHttp.get("user/collect/list")
                .addAll(map)
                .toParser(object : ResponseParser<CollectCourseData>() {})
                .await()
            // The value is only the page just fetched, not a running total, so observers must
            // merge pages themselves and can treat an empty list as the end.
            collectCourseData.value = data.list.toMutableList()
        }
    }

    val collectXzData = MutableLiveData<MutableList<CollectXzItem>>()

    fun collectXz(page: Int) {
        val map = HashMap<String, Any>().apply {
            put("type", "1")
            put("page", page)
        }
        launch {
            val data = RxHttp.get("user/collect/list")
                .addAll(map)
                .toParser(object : ResponseParser<CollectXzData>() {})
                .await()
            collectXzData.value = data.list.toMutableList()
        }
    }
}
