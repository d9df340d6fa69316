/*
 * Fetches a ranking over HTTP and publishes the parsed RankBean through the rankList LiveData. The
 * type argument picks the endpoint, and time is sent as the "type" query parameter.
 */
package com.bridanex.jyly.app.ui.leaderboard.data.vm

import androidx.lifecycle.MutableLiveData

import com.app.base.base.BaseViewModel
import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.ui.leaderboard.data.model.RankBean

import rxhttp.RxHttp
import rxhttp.toParser

class RankViewModel : BaseViewModel() {
    val rankList = MutableLiveData<RankBean>()

    fun rankList(type: String,time : String) {
        // Any type other than "credit" uses the integral endpoint.
        val url = if(type == "credit") "user/credit/list/rank" else "user/integral/list/rank"
        launch {
            rankList.value =
                RxHttp.get(url).add("type", time)
                    .toParser(object : ResponseParser<RankBean>() {})
                    .await()
        }
    }
}
