package com.bridanex.jyly.app.ui.account.data.vm

import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.ui.main.data.model.MineData

/**
 * 个人中心统计解析器
 */
class MineDataParser : ResponseParser<MineData>()
