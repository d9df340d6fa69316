package com.bridanex.jyly.app.ui.message.data.vm

import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.ui.message.data.model.MessageGroup

/**
 * 消息分组解析器
 */
class MessageGroupParser : ResponseParser<MessageGroup>()
