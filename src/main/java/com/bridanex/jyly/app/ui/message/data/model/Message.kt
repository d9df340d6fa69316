package com.bridanex.jyly.app.ui.message.data.model

/**
 * One page of GET user/message/list.
 */
class Message {
    /**
     * The list defaults to empty, so a page without a list reads as no messages.
     */
    var list: List<MessageData> = arrayListOf()
    var perPage: Int = 0
    var total: Int = 0
}
