/*
 * Shows PugItem values as vertical progress bars with their names. Each bar's maximum is the
 * largest scaled number in the adapter's data, so every bar is measured against the biggest item.
 * The inner ViewHolder calls the adapter's getMax on each bind and sets its bar height from
 * maxHeight once, when it is created.
 */
package com.bridanex.jyly.app.ui.learn_pug.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.app.base.util.ext.height
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.learn_pug.data.model.PugItem
import com.bridanex.jyly.app.widget.VerticalProgressBar
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class LearnPugAdapter(
    context: Context?,
    var maxHeight: Int
) :
    RecyclerArrayAdapter<PugItem>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    /**
     * Scans all data on every call, so binding n rows does n² work. Returns 0 for an empty list;
     * numbers "1.5" and "0.25" give 150 and 25, so the max is 150.
     */
    private fun getMax(): Int {
        var max = 0
        for (item in allData) {
            if (item.numberInt() > max) max = item.numberInt()
        }
        return max
    }

    /**
     * Declared inner so it can read the adapter's getMax and maxHeight.
     */
    inner class ViewHolder(parent: ViewGroup?) :
        BaseViewHolder<PugItem>(parent, R.layout.item_learn_pug) {
        override fun setData(data: PugItem) {
            super.setData(data)
            // 显示进度及最大值
            val max = getMax()
            itemView.findViewById<VerticalProgressBar>(R.id.progress).max = max
            // Uses the same scale as max, so "0.25" against a max of 150 fills one sixth.
            itemView.findViewById<VerticalProgressBar>(R.id.progress).progress =
                data.numberInt()
            itemView.findViewById<TextView>(R.id.tv).text = data.name
        }

        init {
            // 使用统一主题进度条，动态修改view高度
            ThemeShapeUtils.setProgressBarTheme(
                itemView.findViewById(R.id.progress),
                Theme.instance().color(R.color.primary)
            )
            // Runs only at creation, so changing maxHeight later affects only holders created
            // afterwards.
            itemView.findViewById<VerticalProgressBar>(R.id.progress).height(maxHeight)
        }
    }

}
