/*
 * Binds MineMenu entries to rows that show a local icon resource and a name.
 */
package com.bridanex.jyly.app.ui.main.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.ui.main.data.model.MineMenu
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class MineMenuAdapter(context: Context?) : RecyclerArrayAdapter<MineMenu>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    /**
     * This is a nested class, so it holds no reference to the adapter.
     */
    class ViewHolder(parent: ViewGroup?) :
        BaseViewHolder<MineMenu>(parent, R.layout.item_mine_menu) {

        override fun setData(data: MineMenu) {
            super.setData(data)

            // iconRes is a drawable resource ID, so it is set on the view directly, unlike the
            // ImageLoad calls in the home adapters.
            itemView.findViewById<ImageView>(R.id.iv_ico).setImageResource(data.iconRes)


            itemView.findViewById<TextView>(R.id.tv_name).text = data.name


        }
    }
}
