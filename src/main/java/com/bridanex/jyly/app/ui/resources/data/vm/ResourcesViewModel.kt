/*
 * Loads course lists, course details and comment pages from the server, and sends learn,
 * comment-deletion and collect requests, each inside launch from BaseViewModel. Each method builds
 * an RxHttp request, parses the reply with a ResponseParser of the expected type, awaits it and
 * writes the result into one of the LiveData fields that callers observe. The fields are
 * independent, so the methods may be called in any order, and a later call replaces an earlier
 * value. removeComment writes no field, so observers see no change from it.
 */
package com.bridanex.jyly.app.ui.resources.data.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.ui.main.data.model.Resources
import com.bridanex.jyly.app.ui.resources.data.model.CommentData
import com.bridanex.jyly.app.ui.resources.data.model.ResourcesDetails
import rxhttp.RxHttp
import rxhttp.toParser

class ResourcesViewModel:BaseViewModel() {
    val resources:MutableLiveData<List<Resources>> = MutableLiveData()
    val resourcesDetails:MutableLiveData<ResourcesDetails> = MutableLiveData()
    val addSuccess:MutableLiveData<String> = MutableLiveData()
    val commentData:MutableLiveData<List<CommentData>> = MutableLiveData()
    val collectSuucess:MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Only non-empty filters are sent, while page is always sent, and the title goes out under the
     * key keyword. For example, getResources(title = "abc") sends keyword=abc and page=1 and
     * nothing else.
     */
    fun getResources(post_uuid:String = "",category_uuid: String = "", difficulty: String = "",
                     order_type: String = "", title: String = "",page: Int = 1){
        val data:MutableMap<String,Any> = mutableMapOf()

        if (!TextUtils.isEmpty(category_uuid)){
            data["category_uuid"] = category_uuid
        }
        if (!TextUtils.isEmpty(difficulty)){
            data["difficulty"] = difficulty
        }
        if (!TextUtils.isEmpty(order_type)){
            data["order_type"] = order_type
        }
        if (!TextUtils.isEmpty(title)){
            data["keyword"] = title
        }
        data["page"] = page
        // A non-empty post_uuid is sent under the key scope_scoure_uuid.
        if (!TextUtils.isEmpty(post_uuid)){
            data["scope_scoure_uuid"] = post_uuid
        }
        launch {
            val list = RxHttp.get("course/list")
                .addAll(data)
                .toParser(object : ResponseParser<List<Resources>>() {})
                .await()
            // This is set only after await returns, so a request that throws leaves the previous
            // list in place.
            resources.value = list
        }
    }

    fun getResourcesDetails(uuid:String){
        launch {
            val details = RxHttp.get("course/index")
                .add("uuid",uuid)
                .toParser(object : ResponseParser<ResourcesDetails>() {})
                .await()
            resourcesDetails.value = details
        }
    }

    fun createLearn(uuid: String){
        launch {
             val success = RxHttp.postForm("course/learn/create")
                .add("course_uuid",uuid)
                 .toParser(object : ResponseParser<String>() {})
                 .await()
             // This publishes the parsed reply string itself rather than a flag.
             addSuccess.value = success
        }
    }

    /**
     * Each call replaces commentData with the requested page alone, so earlier pages are not kept
     * here.
     */
    fun getComment(uuid: String,page:Int){
        launch {
            val list = RxHttp.get("course/comment/list")
                .add("course_uuid",uuid)
                .add("page",page)
                .toParser(object : ResponseParser<List<CommentData>>() {})
                .await()
            commentData.value = list
        }
    }

    fun removeComment(uuid: String){
        launch {
            RxHttp.deleteForm("course/comment/delete")
                .add("uuid",uuid)
                .toParser(object : ResponseParser<String>() {})
                .await()
        }
    }

    fun collect(collected:Boolean,source_uuid: String){
        launch {
            RxHttp.postForm("user/collect/create")
                .add("source_uuid",source_uuid)
                .add("type","2")
                .toParser(object : ResponseParser<String>() {})
                .await()
            // This publishes the caller's collected argument rather than anything from the reply,
            // and the request carries only source_uuid and type.
            collectSuucess.value = collected
        }
    }
}
