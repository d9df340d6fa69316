/*
 * Binds home-screen menu entries to rows, loading each entry's icon through ImageLoad and showing
 * its title.
 */
package com.bridanex.jyly.app.ui.main.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.app.base.util.image.ImageLoad
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.ui.main.data.model.IndexMenu
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class HomeMenuAdapter(context: Context?) : RecyclerArrayAdapter<IndexMenu>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    /**
     * This is a nested class, not an inner one, so the holder keeps no reference to the adapter
     * and reads only the IndexMenu passed to setData.
     */
    class ViewHolder(parent: ViewGroup?) :
        BaseViewHolder<IndexMenu>(parent, R.layout.item_home_menu) {

        /**
         * Runs on every bind, so both views are overwritten each time a holder is reused for
         * another entry.
         */
        override fun setData(data: IndexMenu) {
            super.setData(data)
            ImageLoad.load(itemView.findViewById<ImageView>(R.id.iv_ico), data.icon)
            itemView.findViewById<TextView>(R.id.tv_name).text = data.title
        }
    }
}
