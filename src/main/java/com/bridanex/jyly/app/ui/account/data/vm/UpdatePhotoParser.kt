package com.bridanex.jyly.app.ui.account.data.vm

import com.app.base.response.ResponseParser

/**
 * 更新头像解析器
 */
class UpdatePhotoParser : ResponseParser<String>()
