/*
 * Shows search results of TriviatItem in a RecyclerArrayAdapter list. It picks one of two row
 * layouts by item type and passes the current search term to highLight for each title. The hosting
 * screen sets onOperateListener to receive item clicks and like or collect actions, each reported
 * as the item's data position. It calls setFocus with the term to mark, which rebinds every row.
 * The menu button opens an XPopup anchored to it, holding an OperateDialog whose callbacks go to
 * the same listener.
 */
package com.bridanex.jyly.app.ui.xz_wiki.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.app.base.util.ext.gone
import com.app.base.util.ext.highLight
import com.app.base.util.ext.visible
import com.app.base.util.image.ImageLoad
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.xz_wiki.data.model.TriviatItem
import com.bridanex.jyly.app.ui.xz_wiki.dialog.OperateDialog
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lxj.xpopup.XPopup
import com.ruanjiang.motorsport.util.ext.clickWithTrigger

class SearchResultAdapter(context: Context?) : RecyclerArrayAdapter<TriviatItem>(context) {

    /**
     * Nullable; while it is unset, the safe calls below drop row clicks and menu actions.
     */
    var onOperateListener: OnOperateListener? = null
    /**
     * Term handed to highLight on every title bind; only setFocus changes it.
     */
    private var focusKey = ""

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    fun setFocus(key: String){
        this.focusKey = key
        // A full rebind is needed because setData reads focusKey only at bind time, so rows
        // already on screen would otherwise keep the old term.
        notifyDataSetChanged()
    }

    inner class ViewHolder(parent: ViewGroup?) : BaseViewHolder<TriviatItem>(parent, R.layout.item_xz_search_result) {

        @SuppressLint("SetTextI18n")
        override fun setData(data: TriviatItem) {
            super.setData(data)
            itemView.findViewById<ImageView>(R.id.btn_menu).gone()
            // Type "1" rows show a rounded cover, the abstract and the learner number with a
            // label, aligned right; any other type hides the cover and shows author and source,
            // aligned left.
            if(data.type == "1"){
                itemView.findViewById<ImageView>(R.id.iv_cover).visible()
                ImageLoad.loadRound(itemView.findViewById<ImageView>(R.id.iv_cover),data.icon)
                itemView.findViewById<TextView>(R.id.tv_title).text = data.title
                itemView.findViewById<TextView>(R.id.tv_desc1).text = data.abstract
                itemView.findViewById<TextView>(R.id.tv_desc2).text = "${data.number}人学习"
                itemView.findViewById<TextView>(R.id.tv_desc2).gravity = Gravity.RIGHT
            }else{
                // Both branches set cover visibility and tv_desc2 gravity because a recycled
                // holder keeps whatever the previous item set.
                itemView.findViewById<ImageView>(R.id.iv_cover).gone()
                itemView.findViewById<TextView>(R.id.tv_title).text = data.title
                itemView.findViewById<TextView>(R.id.tv_desc1).text = data.author
                itemView.findViewById<TextView>(R.id.tv_desc2).text = data.source
                itemView.findViewById<TextView>(R.id.tv_desc2).gravity = Gravity.LEFT
            }
            itemView.findViewById<TextView>(R.id.tv_title).highLight(focusKey, Theme.instance().color(R.color.primary))
            itemView.clickWithTrigger {
                // dataPosition is read when the click fires, not when the row is bound, so the
                // reported index follows the holder's current position.
                onOperateListener?.onItemClick(dataPosition)
            }
            itemView.findViewById<ImageView>(R.id.btn_menu).clickWithTrigger {
                // A new popup is built on each tap, anchored to the menu button with its shadow
                // background turned off.
                XPopup.Builder(context)
                    .atView(itemView.findViewById<ImageView>(R.id.btn_menu))
                    .hasShadowBg(false)
                    .asCustom(
                        OperateDialog(context)
                            .setOnOperateListener(object : OperateDialog.OnOperateListener {
                                override fun onLike() {
                                    onOperateListener?.onLike(dataPosition)
                                }
                                override fun onCollect() {
                                    onOperateListener?.onCollect(dataPosition)
                                }
                            })
                    ).show()
            }
        }
    }

    interface OnOperateListener{
        fun onItemClick(position: Int)
        fun onLike(position: Int)
        fun onCollect(position: Int)
    }
}
