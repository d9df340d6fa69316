package com.bridanex.jyly.app.ui.task.data.model

import java.io.Serializable

/**
 * 任务阶段
 */
data class Stage(
    val name: String,
    val sort: Int,
    var learnNum: Int,
    var totalNum: Int,
    val uuid: String
):Serializable
