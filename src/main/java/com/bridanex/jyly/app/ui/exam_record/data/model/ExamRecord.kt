/*
 * Holds one page of exam records with the page size and overall total.
 */
package com.bridanex.jyly.app.ui.exam_record.data.model

data class ExamRecord(
    val list: List<ExamRecordItem>,
    val perPage: Int,
    val total: Int
)
