package com.bridanex.jyly.app.ui.task.data.model

import com.bridanex.jyly.app.ui.exam.data.model.Question

/**
 * @ProjectName:    jyly
 * @Description:     任务 测试数据
 */
data class TaksTestDetail(
  var task_uuid: String,
  var exam_status: String,
  var questions: List<Question>
)
