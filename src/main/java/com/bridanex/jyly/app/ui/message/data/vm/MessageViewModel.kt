package com.bridanex.jyly.app.ui.message.data.vm

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.app.base.base.BaseViewModel
import com.bridanex.jyly.app.ui.message.data.model.Message
import com.bridanex.jyly.app.ui.message.data.model.MessageData
import com.bridanex.jyly.app.ui.message.data.model.MessageGroup
import rxhttp.RxHttp
import rxhttp.toParser

/**
 * 消息视图模型
 */
class MessageViewModel : BaseViewModel() {
    val messageGroup = MutableLiveData<MessageGroup>()
    fun messageGroup() {
        launch({
            messageGroup.value = RxHttp.get("user/message/list/group")
                .toParser<MessageGroup>(MessageGroupParser())
                .await()
        })
    }

    val messageGroupUnRead = MutableLiveData<String>()
    fun messageGroupUnRead() {
        launch({
            messageGroupUnRead.value = RxHttp.get("user/message/index/every")
                .toParser<String>(MessageGroupUnReadParser())
                .await()
        })
    }

    val messageList = MutableLiveData<List<MessageData>>()
    fun messageList(type: String, page: Int) {
        launch({
            messageList.value = RxHttp.get("user/message/list")
                .add("page", page)
                .add("message_type", type)
                .toParser<Message>(MessageListParser())
                .await().list
        })
    }

    val deleteSuccess = MutableLiveData<String>()
    fun delete(uuid: String) {
        val params = HashMap<String, String>()
        params["uuid"] = uuid
        launch({
            deleteSuccess.value = RxHttp.deleteJson("user/message/delete")
                .addAll(JSON.toJSONString(params))
                .toParser<String>(DeleteParser())
                .await()
        })
    }

    val unRead = MutableLiveData<String>()
    fun unRead() {
        launch({
            unRead.value = RxHttp.get("user/message/index/count")
                .toParser<String>(UnReadParser())
                .await()
        })
    }

    val messageDetails = MutableLiveData<String>()
    fun messageDetails(uuid: String) {
        launch({
            messageDetails.value = RxHttp.get("user/message/index/info")
                .add("uuid", uuid)
                .toParser<String>(MessageDetailsParser())
                .await()
        })
    }
}
