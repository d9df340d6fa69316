/*
 * Binds each leaderboard entry to an item_leaderboard row, showing a circular avatar, the name and
 * the value picked by buildNumber. The rank column depends on the entry's position in the data
 * list. The first three positions show a medal image with the rank text hidden, and later
 * positions show the 1-based rank as text. Text colours come from Theme once per holder, while
 * every other view is rebound on each setData call.
 */
package com.bridanex.jyly.app.ui.leaderboard.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import com.app.base.util.ext.invisible
import com.app.base.util.ext.visible
import com.app.base.util.image.ImageLoad
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.leaderboard.data.model.LeaderBoardItem
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.item_leaderboard.view.*

class LeaderBoardAdapter(context: Context?) : RecyclerArrayAdapter<LeaderBoardItem>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    // Holders are reused across rows, so setData must fully reset any view whose state depends on
    // position.
    inner class ViewHolder(parent: ViewGroup?) : BaseViewHolder<LeaderBoardItem>(parent, R.layout.item_leaderboard) {
        @SuppressLint("SetTextI18n")
        override fun setData(data: LeaderBoardItem) {
            super.setData(data)
            ImageLoad.loadCircle(itemView.iv_user_avatar, data.photo_url)
            itemView.tv_user_name.text = data.name
            itemView.tv_score.text = data.buildNumber()
            // Each branch sets both iv_rank and tv_rank visibility. A recycled holder that last
            // showed a medal would otherwise keep it, or show a stale number, on a later row.
            when (dataPosition) {
                0 -> {
                    itemView.iv_rank.visible()
                    itemView.tv_rank.invisible()
                    // Clearing the hidden text stops an old number from reappearing if this holder
                    // is later bound to a row past the third.
                    itemView.tv_rank.text = ""
                    itemView.iv_rank.setImageResource(R.mipmap.ic_board_1)
                }
                1 -> {
                    itemView.iv_rank.visible()
                    itemView.tv_rank.invisible()
                    itemView.tv_rank.text = ""
                    itemView.iv_rank.setImageResource(R.mipmap.ic_board_2)
                }
                2 -> {
                    itemView.iv_rank.visible()
                    itemView.tv_rank.invisible()
                    itemView.tv_rank.text = ""
                    itemView.iv_rank.setImageResource(R.mipmap.ic_board_3)

                }
                else -> {
                    itemView.iv_rank.invisible()
                    itemView.tv_rank.visible()
                    // dataPosition is 0-based, so the fourth entry (dataPosition 3) displays "4".
                    itemView.tv_rank.text = (dataPosition + 1).toString()
                }
            }

        }

        /**
         * Runs once when the holder is created, so these theme colours are not reapplied on each
         * bind.
         */
        init {
            itemView.tv_rank.setTextColor(Theme.instance().color(R.color.primaryDark))
            itemView.tv_score.setTextColor(Theme.instance().color(R.color.primary))
        }
    }
}
