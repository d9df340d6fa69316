/*
 * Binds user comments on a resource to list rows and reports row taps and delete taps by position
 * to an optional listener. Each row shows a circular avatar, time, content, star score and, when
 * present, the reply. Comments flagged as the viewer's own get a fixed label instead of the name
 * and a visible delete button. Deletion is left to the listener.
 */
package com.bridanex.jyly.app.ui.resources.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.app.base.util.image.ImageLoad
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.resources.data.model.CommentData
import com.bridanex.jyly.app.widget.StarBar
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class ResourcesCommentAdapter(context: Context?) : RecyclerArrayAdapter<CommentData>(context) {
    var onItemOperationLister: OnItemOperationLister? = null

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup?) : BaseViewHolder<CommentData>(parent, R.layout.item_resources_comment) {
        /**
         * The delete button's color comes from the theme, not the data, so it is set once per
         * holder.
         */
        init {
            itemView.findViewById<TextView>(R.id.btn_remove).setTextColor(Theme.instance().color(R.color.primary))
        }

        override fun setData(data: CommentData) {
            super.setData(data)
            ImageLoad.loadCircle(itemView.findViewById<ImageView>(R.id.iv_user_avatar), data.photo_url)
            // Hiding the button for other users' comments matters because holders are recycled;
            // without gone, a reused row would keep it visible.
            if (data.isOwn) {
                itemView.findViewById<TextView>(R.id.tv_user_name).text = "我的留言"
                itemView.findViewById<TextView>(R.id.btn_remove).visible()
            } else {
                itemView.findViewById<TextView>(R.id.tv_user_name).text = data.user_name
                itemView.findViewById<TextView>(R.id.btn_remove).gone()
            }
            itemView.findViewById<TextView>(R.id.tv_time).text = data.addtime
            itemView.findViewById<TextView>(R.id.tv_content).text = data.content
            itemView.findViewById<TextView>(R.id.tv_reply).text = "回复：${data.reply}"
            itemView.findViewById<StarBar>(R.id.starBar).setStarMark(data.score.toFloat())

            // The reply text is set first and then hidden when the reply is null or empty.
            if (data.reply.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_reply).gone()
            } else {
                itemView.findViewById<TextView>(R.id.tv_reply).visible()
            }

            itemView.findViewById<TextView>(R.id.btn_remove).setOnClickListener {
                // Passes the adapter position rather than the item, so the listener must look the
                // item up itself.
                onItemOperationLister?.onRemove(dataPosition)
            }

            itemView.setOnClickListener {
                onItemOperationLister?.onItemClick(dataPosition)
            }

        }

    }

    interface OnItemOperationLister {
        fun onItemClick(position: Int)
        fun onRemove(position: Int)
    }

}
