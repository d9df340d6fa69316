package com.bridanex.jyly.app.ui.message.data.vm

import com.app.base.response.ResponseParser

/**
 * 未读解析器
 */
class UnReadParser : ResponseParser<String>()
