/*
 * Binds message group summaries into item_message_home rows. setData sets every view on each bind,
 * so a recycled row never keeps another group's text or badge.
 */
package com.bridanex.jyly.app.ui.message.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.message.data.model.MessageGroupData
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

/**
 * One row per message group: its title, latest message and time, and a badge with the unread
 * count when there is any. Row taps go to the adapter's item click listener.
 */
class MessageHomeAdapter(context: Context?) : RecyclerArrayAdapter<MessageGroupData>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup?) :
        BaseViewHolder<MessageGroupData>(parent, R.layout.item_message_home) {

        override fun setData(data: MessageGroupData) {
            super.setData(data)
            itemView.findViewById<TextView>(R.id.tv_title)!!.text = data.title
            // A group with no latest message shows a placeholder instead of a blank line.
            itemView.findViewById<TextView>(R.id.tv_content)!!.text =
                if (data.last.isNullOrEmpty()) "暂无消息" else data.last
            itemView.findViewById<TextView>(R.id.tv_time)!!.text = data.time ?: ""
            val badge = itemView.findViewById<TextView>(R.id.tv_num)!!
            // A count of zero or less hides the badge; counts above 99 are capped, so 150 shows
            // "99+" and 7 shows "7".
            if (data.num > 0) {
                badge.visibility = View.VISIBLE
                badge.text = if (data.num > 99) "99+" else data.num.toString()
                // A large corner radius rounds the badge ends; a new drawable in the theme's
                // examError colour is built on every bind.
                badge.background = GradientDrawable().apply {
                    cornerRadius = 100f
                    setColor(Theme.instance().color(R.color.examError))
                }
            } else {
                // GONE, not INVISIBLE, so the hidden badge takes no space in the row.
                badge.visibility = View.GONE
            }
        }
    }
}
