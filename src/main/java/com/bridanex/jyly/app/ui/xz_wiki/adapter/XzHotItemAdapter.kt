/*
 * Lists hot search terms as plain strings, binding each into the tv_hot text view of item_xz_hot.
 */
package com.bridanex.jyly.app.ui.xz_wiki.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.base.util.DisplayUtil
import com.app.base.util.ext.drawable
import com.bridanex.jyly.app.R
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class XzHotItemAdapter(context: Context?) : RecyclerArrayAdapter<String>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup?) : BaseViewHolder<String>(parent, R.layout.item_xz_hot) {
        override fun setData(data: String?) {
            super.setData(data)
            itemView.findViewById<TextView>(R.id.tv_hot).text = data
            // the first two entries get the hot marker
            if(dataPosition < 2) {
                // Indexes 0 and 1 take the hot icon on the left, and index 2 onward goes to the
                // else branch; the 2dp padding is converted to pixels for the device.
                itemView.findViewById<TextView>(R.id.tv_hot).drawable(
                    left = ContextCompat.getDrawable(context, R.mipmap.ic_xz_search_hot),
                    padding = DisplayUtil.dip2px(context, 2f)
                )
            }else{
                // Passing null for left keeps a recycled holder that showed index 0 or 1 from
                // carrying its icon over to a later term.
                itemView.findViewById<TextView>(R.id.tv_hot).drawable(
                    left = null
                )
            }
        }
    }
}
