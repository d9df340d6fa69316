package com.bridanex.jyly.app.ui.account.data.vm

import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.ui.account.data.model.UserInfo

/**
 * 用户信息解析器
 */
class UserInfoParser : ResponseParser<UserInfo>()
