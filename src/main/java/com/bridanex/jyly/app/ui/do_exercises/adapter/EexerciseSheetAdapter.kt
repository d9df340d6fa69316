package com.bridanex.jyly.app.ui.do_exercises.adapter

import android.content.Context
import com.bridanex.jyly.app.ui.exam.adapter.SheetAdapter

/**
 * The answer sheet of the exercise screen (SheetDialog): the same rows as the exam result sheet;
 * isAnalyze picks right/wrong colours instead of answered/unanswered.
 */
class EexerciseSheetAdapter(context: Context?, isAnalyze: Boolean) : SheetAdapter(context, isAnalyze)
