/*
 * Fetches the week, month and year lesson-hour group settings in one GET request to common/list
 * and publishes the parsed PugGroup to observers through group.
 */
package com.bridanex.jyly.app.ui.learn_pug.data.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.ui.learn_pug.data.model.PugGroup
import rxhttp.RxHttp
import rxhttp.toParser

class PugViewModel : BaseViewModel() {

    val group = MutableLiveData<PugGroup>()

    /**
     * 获取课时分组（周、月、年）
     */
    fun pugGroups() {
        launch {
            val request = RxHttp.get("common/list")
                .add("param[0]", "course_hour_group_week")
                .add("param[1]", "course_hour_group_month")
                .add("param[2]", "course_hour_group_year")
            // Assigning value requires the main thread, so launch must resume there; if await
            // throws, group keeps its previous value.
            group.value = request.toParser(object : ResponseParser<PugGroup>() {})
                .await()
        }
    }

}
