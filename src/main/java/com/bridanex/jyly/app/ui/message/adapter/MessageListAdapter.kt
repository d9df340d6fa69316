/*
 * Lists the messages of one type. Read state comes from MessageData.isRead(), which is true only
 * for is_view "1". Row and delete taps pass the data position to the host, which looks up the item
 * and changes the data; the adapter removes nothing itself.
 */
package com.bridanex.jyly.app.ui.message.adapter

import android.content.Context
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.message.data.model.MessageData
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

/**
 * Messages of one type: a dot and a darker title mark unread ones. A row tap reports onClick and
 * the delete text onRemove, both with the row's data position.
 */
class MessageListAdapter(context: Context?) : RecyclerArrayAdapter<MessageData>(context) {

    /**
     * While null, row and delete taps do nothing.
     */
    private var onOperationListener: OnOperationListener? = null

    fun setOnOperationListener(listener: OnOperationListener?) {
        onOperationListener = listener
    }

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup?) :
        BaseViewHolder<MessageData>(parent, R.layout.item_message) {

        override fun setData(data: MessageData) {
            super.setData(data)
            // One flag drives both the title colour (common999 read, common333 unread) and the
            // unread dot.
            val read = data.isRead
            val title = itemView.findViewById<TextView>(R.id.tv_title)!!
            title.text = data.title ?: ""
            title.setTextColor(Theme.instance().color(if (read) R.color.common999 else R.color.common333))
            // Content arrives as HTML; fromHtml turns it into styled text, and trim drops the
            // whitespace around it, such as newlines after block tags.
            itemView.findViewById<TextView>(R.id.tv_content)!!.text = Html.fromHtml(data.content ?: "").trim()
            itemView.findViewById<TextView>(R.id.tv_time)!!.text = data.created_at ?: ""
            val dot = itemView.findViewById<View>(R.id.view_unread)!!
            // INVISIBLE keeps the dot's space, so the row layout does not shift between read and
            // unread.
            dot.visibility = if (read) View.INVISIBLE else View.VISIBLE
            dot.background = ThemeShapeUtils.getCircle(Theme.instance().color(R.color.examError))
            // Positions are read at click time, so a rebound holder reports its current row.
            itemView.setOnClickListener {
                onOperationListener?.onClick(dataPosition)
            }
            // The delete text has its own listener, so tapping it does not also report onClick.
            itemView.findViewById<TextView>(R.id.btn_delete)!!.setOnClickListener {
                onOperationListener?.onRemove(dataPosition)
            }
        }
    }

    /**
     * Both methods get a data position, not an adapter position.
     */
    interface OnOperationListener {
        fun onClick(position: Int)
        fun onRemove(position: Int)
    }
}
