package com.bridanex.jyly.app.ui.message.data.vm

import com.app.base.response.ResponseParser

/**
 * 消息详情解析器
 */
class MessageDetailsParser : ResponseParser<String>()
