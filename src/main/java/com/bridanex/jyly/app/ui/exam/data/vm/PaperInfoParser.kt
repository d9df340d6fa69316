/*
 * Supplies a ResponseParser typed to PaperInfo, used by ExamViewModel.paperInfo.
 */
package com.bridanex.jyly.app.ui.exam.data.vm

import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.ui.exam.data.model.PaperInfo

class PaperInfoParser : ResponseParser<PaperInfo>()
