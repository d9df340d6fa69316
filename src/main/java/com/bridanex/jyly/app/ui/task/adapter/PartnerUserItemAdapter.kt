/*
 * Renders a single member card: circular avatar, name, identity label, department line and post
 * tag. Theme colours are applied once when a holder is built. setData fills the texts and sets
 * visibility each time the holder is rebound, so a recycled view never keeps the previous member's
 * state.
 */
package com.bridanex.jyly.app.ui.task.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.allen.library.SuperButton
import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.app.base.util.image.ImageLoad
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.task.data.model.Member
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class PartnerUserItemAdapter(context: Context?) :
    RecyclerArrayAdapter<Member>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup?) :
        BaseViewHolder<Member>(parent, R.layout.item_partner_member) {

        /**
         * Both buttons take their colours from the theme's primary colour. The identity badge gets
         * a solid primary fill. The tag gets getTranColor of primary with 0.2 as its fill and
         * plain primary as its text colour.
         */
        init {
            itemView.findViewById<SuperButton>(R.id.tv_identity)
                .setShapeSolidColor(Theme.instance().color(R.color.primary))
                .setUseShape()
            itemView.findViewById<SuperButton>(R.id.tv_tag)
                .setShapeSolidColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.2F))
                .setUseShape()
            itemView.findViewById<SuperButton>(R.id.tv_tag)
                .setTextColor(Theme.instance().color(R.color.primary))
        }

        override fun setData(data: Member) {
            super.setData(data)
            ImageLoad.loadCircle(itemView.findViewById<ImageView>(R.id.iv_user_avatar), data.photo_url)
            itemView.findViewById<TextView>(R.id.tv_user_name).text = data.name
            itemView.findViewById<SuperButton>(R.id.tv_identity).text = data.buildIdentityName()
            // Visibility is set in both branches because a recycled holder may have hidden the
            // view while showing an earlier member.
            if (data.department_name.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_department).gone()
            } else {
                itemView.findViewById<TextView>(R.id.tv_department).visible()
            }

            if (data.post_name.isNullOrEmpty()) {
                itemView.findViewById<SuperButton>(R.id.tv_tag).gone()
            } else {
                itemView.findViewById<SuperButton>(R.id.tv_tag).visible()
            }

            // The department line carries a fixed label before the name. Both texts are written
            // whether or not their views were just hidden.
            itemView.findViewById<TextView>(R.id.tv_department).text =
                "部门：${data.department_name}"
            itemView.findViewById<SuperButton>(R.id.tv_tag).text =
                data.post_name
        }
    }
}
