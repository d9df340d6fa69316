package com.bridanex.jyly.app.ui.message.data.vm

import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.ui.message.data.model.Message

/**
 * 消息列表解析器
 */
class MessageListParser : ResponseParser<Message>()
