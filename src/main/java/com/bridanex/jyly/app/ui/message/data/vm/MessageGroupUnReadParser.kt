package com.bridanex.jyly.app.ui.message.data.vm

import com.app.base.response.ResponseParser

/**
 * 消息分组未读解析器
 */
class MessageGroupUnReadParser : ResponseParser<String>()
