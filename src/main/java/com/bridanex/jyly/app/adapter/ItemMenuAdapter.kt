/*
 * Lists profile, setting or account-manager rows in a RecyclerView, choosing the initial rows from
 * the type string. updateValue finds a row by its type key, replaces its value and redraws the
 * list. ViewHolder binds each row as either a circular avatar image or a text value, with a
 * right-hand arrow when the row is enabled.
 */
package com.bridanex.jyly.app.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.app.base.util.DisplayUtil
import com.app.base.util.ext.drawable
import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.app.base.util.image.ImageLoad
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.model.ItemMenu
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.item_menu_text.view.*

/**
 * 个人中心
 */
class ItemMenuAdapter(context: Context?, type: String?) : RecyclerArrayAdapter<ItemMenu>(context) {

    init {
        // A null or unrecognised type leaves the adapter empty.
        when (type) {
            //个人信息
            "profile" -> addAll(ItemMenu.buildProfile())
            //设置
            "setting" -> addAll(ItemMenu.buildSetting())
            //账号管理
            "account_manager" -> addAll(ItemMenu.buildAccountManager())
        }
    }

    /**
     * 更新 value
     */
    fun updateValue(type: String, value: String?) {
        // If no row matches, nothing happens. A null or empty value is shown as "-", so
        // updateValue("x", "") stores "-".
        getItem(type)?.apply {
            if (value != null && value.isNotEmpty())
                this.value = value
            else
                this.value = "-"
            // Redraws every row even though only one changed.
            notifyDataSetChanged()
        }
    }

    fun getItem(type: String): ItemMenu? {
        // Linear scan that returns the first row with that type, so a later duplicate is never
        // reached.
        for (i in 0 until count) {
            if (getItem(i)?.type == type)
                return getItem(i)
        }
        return null
    }

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    class ViewHolder(parent: ViewGroup?) : BaseViewHolder<ItemMenu>(parent, R.layout.item_menu_text) {

        override fun setData(data: ItemMenu) {
            super.setData(data)
            // Enabled rows get the arrow drawable plus a 5dp value converted to pixels; disabled
            // rows have drawables cleared.
            if (data.enable) {
                itemView.tv_value.drawable(
                    null, ContextCompat.getDrawable(
                        context, R.mipmap.ic_item_drawable_right
                    ), null, null, DisplayUtil.dip2px(context, 5f)
                )
            } else {
                itemView.tv_value.drawable(null, null)
            }
            // Both branches set both views' visibility because holders are reused across rows. For
            // the avatar row, value is loaded as an image instead of shown as text.
            if (data.type == ItemMenu.Profile.AVATAR) {
                itemView.tv_value.gone()
                itemView.iv_ico.visible()
                ImageLoad.loadCircle(itemView.iv_ico, data.value)
            } else {
                itemView.tv_value.visible()
                itemView.iv_ico.gone()
                itemView.tv_value.text = data.value
            }
            itemView.tv_label.text = data.label
        }
    }
}
