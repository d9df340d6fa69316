/*
 * Serializable, mutable holder of one uuid plus company and exam-paper uuids.
 */
package com.bridanex.jyly.app.ui.task.data.model

import java.io.Serializable

data class TaskExamData(
    var uuid: String,
    var company_uuid: String,
    var exam_paper_uuid: String
) : Serializable
