/*
 * Supplies a ResponseParser typed to ExamQuestion, used by ExamViewModel.questions.
 */
package com.bridanex.jyly.app.ui.exam.data.vm

import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.ui.exam.data.model.ExamQuestion

class QuestionsParser : ResponseParser<ExamQuestion>()
