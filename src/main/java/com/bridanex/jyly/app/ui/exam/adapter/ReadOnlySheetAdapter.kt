package com.bridanex.jyly.app.ui.exam.adapter

import android.content.Context
import android.view.ViewGroup
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.ThemeModel
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.exam.data.model.QuestionSheet
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

/**
 * Answer sheet built from a paper's card_data when it has no question details: one row per
 * question type with a grid of numbered cells coloured by status (1 right, 2 wrong, anything else
 * not judged yet). Cells do not react to taps.
 */
class ReadOnlySheetAdapter(context: Context?) : RecyclerArrayAdapter<QuestionSheet>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup?) :
        BaseViewHolder<QuestionSheet>(parent, R.layout.item_sheet_group) {

        override fun setData(data: QuestionSheet) {
            super.setData(data)
            // The colours are read on every bind, so a theme change shows on the next rebind.
            val colors = ThemeModel.instance().exerciseColors
            // Only the shared row layout is reused from SheetAdapter. No click listener is set on
            // the cells.
            SheetAdapter.bindRow(itemView, data.type_str, data.questions) { cell, item ->
                cell.text = item.index
                // Any status other than 1 or 2 falls to the not-judged colours.
                when (item.status) {
                    STATUS_RIGHT -> {
                        cell.background = ThemeShapeUtils.getCircle(colors.right)
                        cell.setTextColor(colors.sheetAnsweredTitle)
                    }
                    STATUS_WRONG -> {
                        cell.background = ThemeShapeUtils.getCircle(colors.error)
                        cell.setTextColor(colors.sheetAnsweredTitle)
                    }
                    else -> {
                        cell.background = ThemeShapeUtils.getCircle(colors.sheetNormal)
                        cell.setTextColor(colors.sheetNormalTitle)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * These status codes are the values card_data carries per question.
         */
        const val STATUS_RIGHT = 1
        const val STATUS_WRONG = 2
    }
}
