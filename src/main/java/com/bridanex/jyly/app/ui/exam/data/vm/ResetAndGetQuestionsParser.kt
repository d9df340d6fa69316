/*
 * Supplies a ResponseParser typed to String, used by ExamViewModel.resetAndGetQuestions.
 */
package com.bridanex.jyly.app.ui.exam.data.vm

import com.app.base.response.ResponseParser

class ResetAndGetQuestionsParser : ResponseParser<String>()
