package com.bridanex.jyly.app.ui.exam.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.ThemeModel
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.do_exercises.model.TQuestion
import com.bridanex.jyly.app.ui.do_exercises.model.TQuestionGroup
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

/**
 * Answer sheet ("答题卡"): one row per question group, its cover text over a grid of numbered
 * cells. While answering, answered cells take the "answered" colour; in analysis mode objective
 * questions show right or wrong and subjective ones answered or not. Tapping a cell reports its
 * question.
 */
open class SheetAdapter @JvmOverloads constructor(
    context: Context?,
    private val isAnalyze: Boolean = true
) : RecyclerArrayAdapter<TQuestionGroup>(context) {

    /**
     * While no listener is set, taps on cells do nothing.
     */
    private var onOperateListener: OnOperateListener? = null

    fun setOnOperateListener(listener: OnOperateListener?) {
        onOperateListener = listener
    }

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup?) :
        BaseViewHolder<TQuestionGroup>(parent, R.layout.item_sheet_group) {

        override fun setData(data: TQuestionGroup) {
            super.setData(data)
            // A group without a cover gets an empty title.
            bindRow(itemView, data.cover?.sheetContent() ?: "", data.questions) { cell, question ->
                cell.text = question.index.toString()
                val (background, text) = cellColors(question)
                cell.background = ThemeShapeUtils.getCircle(background)
                cell.setTextColor(text)
                // The listener is read at tap time, so one set after binding still receives taps.
                cell.setOnClickListener { onOperateListener?.onItemClick(question) }
            }
        }
    }

    /** (background, text) colours of one cell. */
    private fun cellColors(question: TQuestion): Pair<Int, Int> {
        val colors = ThemeModel.instance().exerciseColors
        // A question counts as answered when any checked option is non-empty. An empty list, or
        // only empty strings, reads as unanswered.
        val answered = question.getCheckOption().any { it.isNotEmpty() }
        // Right/wrong colours apply only in analysis mode and only to objective questions.
        // Subjective questions fall through to the answered/unanswered colours.
        if (isAnalyze && question.type != TQuestion.QuestionType.subjective) {
            return if (question.isRight()) {
                Pair(colors.right, colors.sheetAnsweredTitle)
            } else {
                Pair(colors.error, colors.sheetAnsweredTitle)
            }
        }
        return if (answered) {
            Pair(colors.sheetAnswered, colors.sheetAnsweredTitle)
        } else {
            Pair(colors.sheetNormal, colors.sheetNormalTitle)
        }
    }

    interface OnOperateListener {
        fun onItemClick(locationQuestion: TQuestion)
    }

    companion object {
        /**
         * Binds one row: [title] in the common text colour over the grid, rebuilt with one
         * item_sheet_cell per item; [bindCell] fills each cell in before it is added.
         */
        internal fun <T> bindRow(
            itemView: View,
            title: CharSequence?,
            items: List<T>,
            bindCell: (cell: TextView, item: T) -> Unit
        ) {
            val titleView = itemView.findViewById<TextView>(R.id.tv_title)!!
            titleView.text = title
            titleView.setTextColor(ThemeModel.instance().exerciseColors.common333)

            val grid = itemView.findViewById<GridLayout>(R.id.grid_sheet)!!
            // The grid is cleared first because holders are reused. Without this, a rebound row
            // would keep the previous group's cells.
            grid.removeAllViews()
            for (item in items) {
                // Inflating with the grid as parent, but not attached, turns the cell layout's
                // size and margins into layoutParams.
                val cell = LayoutInflater.from(itemView.context)
                    .inflate(R.layout.item_sheet_cell, grid, false) as TextView
                bindCell(cell, item)
                grid.addView(cell, cellParams(cell))
            }
        }

        /** Cells share the row evenly, each centred in its column. */
        private fun cellParams(cell: TextView): GridLayout.LayoutParams {
            // This cast holds because inflating with the grid as root gives GridLayout params, and
            // those extend MarginLayoutParams.
            val source = cell.layoutParams as ViewGroup.MarginLayoutParams
            // UNDEFINED lets GridLayout auto-place cells in order. A column weight of 1 for every
            // cell spreads spare width evenly.
            return GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, GridLayout.CENTER, 1f)
            ).apply {
                width = source.width
                height = source.height
                setMargins(source.leftMargin, source.topMargin, source.rightMargin, source.bottomMargin)
            }
        }
    }
}
