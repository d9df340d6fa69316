package com.bridanex.jyly.app.ui.message.data.vm

import com.app.base.response.ResponseParser

/**
 * 删除解析器
 */
class DeleteParser : ResponseParser<String>()
