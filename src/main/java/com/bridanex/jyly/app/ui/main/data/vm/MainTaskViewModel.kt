/*
 * Fetches one page of learning resources for a category and publishes the parsed list to
 * resources, so each call replaces the previous list instead of appending to it. Both branches
 * send the same page parameter and parser, and only the request path differs.
 */
package com.bridanex.jyly.app.ui.main.data.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.ui.main.data.model.Resources
import rxhttp.RxHttp
import rxhttp.toParser

class MainTaskViewModel : BaseViewModel() {

    val resources = MutableLiveData<List<Resources>>()

    fun getLearnList(param: String, page: Int = 1) {
        // "project" uses its own list endpoint; other categories go through course/learn/list
        launch {
            resources.value = if (param == "project") {
                RxHttp
                    .get("project/index/list/simple")
                    .add("page", page)
                    .toParser(object : ResponseParser<List<Resources>>() {})
                    .await()
            } else {
                // param becomes a path segment as it stands, so "video" requests
                // course/learn/list/video.
                RxHttp
                    .get("course/learn/list/$param")
                    .add("page", page)
                    .toParser(object : ResponseParser<List<Resources>>() {})
                    .await()
            }

        }
    }
}
