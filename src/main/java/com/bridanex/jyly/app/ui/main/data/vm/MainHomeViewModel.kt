/*
 * Fetches the app home payload from common/index/appHome in the base class's launch block and
 * publishes the parsed HomeData to homeData, replacing the previous value on each call.
 */
package com.bridanex.jyly.app.ui.main.data.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.ui.main.data.model.HomeData
import rxhttp.RxHttp
import rxhttp.toParser

class MainHomeViewModel : BaseViewModel() {

    val homeData = MutableLiveData<HomeData>()

    fun getHome() {
        launch {
            homeData.value = RxHttp
                .get("common/index/appHome")
                .toParser(object : ResponseParser<HomeData>() {})
                .await()
        }
    }
}
