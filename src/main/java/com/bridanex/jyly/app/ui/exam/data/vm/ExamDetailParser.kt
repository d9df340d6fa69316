/*
 * Supplies a ResponseParser typed to ExamDetail, used by ExamViewModel.examDetail.
 */
package com.bridanex.jyly.app.ui.exam.data.vm

import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.ui.exam.data.model.ExamDetail

class ExamDetailParser : ResponseParser<ExamDetail>()
