/*
 * Fetches trivia data over HTTP and hands each result to observers through the LiveData fields.
 * Every method starts a request inside launch, awaits the parsed response, and then assigns
 * exactly one field. No field is read back here, so the calls are independent and may run in any
 * order.
 */
package com.bridanex.jyly.app.ui.xz_wiki.data.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.bridanex.jyly.app.tools.JsonUtil
import com.bridanex.jyly.app.ui.xz_wiki.data.model.TriviaData
import com.bridanex.jyly.app.ui.xz_wiki.data.model.XzWikiDetailData
import rxhttp.RxHttp
import rxhttp.toResponse

class XzWikiModel : BaseViewModel() {
    val hotData = MutableLiveData<List<String>>()
    val triviaData = MutableLiveData<TriviaData>()
    val collectSuccess = MutableLiveData<Boolean>()
    val likeSuccess = MutableLiveData<Boolean>()
    val wikiDetailData = MutableLiveData<XzWikiDetailData>()

    fun hot() {
        launch {
            RxHttp.get("trivia/trivia/all/hotkey")
                .toResponse<String>()
                .await().run {
                    // the response is a JSON array; keep only each entry's "name"
                    val data = JsonUtil.toJSONArray(this)
                    val list: MutableList<String> = mutableListOf()
                    for (obj in data) {
                        // Each element is turned back into a JSON string and only its "name" is
                        // read, in array order; for example, [{"name":"a"},{"name":"b"}] becomes
                        // ["a","b"], and an empty array posts an empty list.
                        list.add(JsonUtil.getJsonData(obj.toString(), "name"))
                    }
                    // The field is assigned through value rather than postValue, so this block
                    // must run on the main thread.
                    hotData.value = list
                }
        }
    }

    fun triviaList(key:String,page:Int) {
        launch {
            RxHttp.get("trivia/trivia/list")
                .add("key", key)
                .add("page", page)
                .toResponse<TriviaData>()
                .await().run {
                    // Each call replaces the previous page, so a caller that pages must merge the
                    // results itself.
                    triviaData.value=this
                }
        }
    }

    /**
     * The posted value is the caller's new collected state, not a server result; an observer
     * learns only that the request completed and which state to show.
     */
    fun collect(collected:Boolean,source_uuid:String) {
        launch {
            RxHttp.postForm("user/collect/create")
                .add("source_uuid", source_uuid)
                .add("type", "1")
                .toResponse<String>()
                .await().run {
                    collectSuccess.value=collected
                }
        }
    }
    /**
     * This works like collect: the response body is ignored and the caller's liked flag is posted
     * once the request completes.
     */
    fun like(liked:Boolean,source_uuid:String) {
        launch {
            RxHttp.postForm("trivia/like/create")
                .add("trivia_uuid", source_uuid)
                .toResponse<String>()
                .await().run {
                    likeSuccess.value=liked
                }
        }
    }
    fun triviaDetails(uuid:String) {
        launch {
            RxHttp.get("trivia/trivia/index")
                .add("uuid", uuid)
                .toResponse<XzWikiDetailData>()
                .await().run {
                    // The response body is parsed straight into XzWikiDetailData, and each call
                    // overwrites the last detail shown.
                    wikiDetailData.value=this
                }
        }
    }

}
