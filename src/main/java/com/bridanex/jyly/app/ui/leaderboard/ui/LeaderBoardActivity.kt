/*
 * Shows a themed leaderboard screen: tabs linked to a view pager fed by
 * LeaderboardFragmentAdapter, plus a row with the user's own rank. initTheme colors the header,
 * tabs and back button from the current Theme, and initView wires the pager to the tabs. Selecting
 * a tab passes creditData (tab 0) or integralData (other tabs) to setMineData. setMineData fills
 * the own-rank row and shows a medal in place of the number for ranks 1 to 3. This class only
 * reads the two data fields, so the row changes only after something else gives them values.
 */
package com.bridanex.jyly.app.ui.leaderboard.ui

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.app.base.base.BaseActivity
import com.app.base.util.StatusBarHelper
import com.app.base.util.ext.invisible
import com.app.base.util.ext.visible
import com.app.base.util.image.ImageLoad
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.leaderboard.adapter.LeaderboardFragmentAdapter
import com.bridanex.jyly.app.ui.leaderboard.data.model.RankBean
import com.bridanex.jyly.app.widget.NoScrollViewPager
import com.google.android.material.tabs.TabLayout
import com.loper7.layout.TitleBar

class LeaderBoardActivity : BaseActivity() {
    lateinit var adapter: LeaderboardFragmentAdapter
    /**
     * Both start null, and setMineData ignores null, so selecting a tab before these are assigned
     * leaves the own-rank row as it was.
     */
    var creditData: RankBean? = null
    var integralData: RankBean? = null

    override fun setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.TRANSPARENT)
        StatusBarHelper.setStatusBarViewHeight(findViewById(R.id.view_status_bar))
    }

    override fun initTheme() {
        findViewById<ImageView>(R.id.iv_bg).setBackgroundColor(Theme.instance().color(R.color.primary))

        // The double-bang throws NullPointerException if the resource cannot be loaded.
        val drawable = ContextCompat.getDrawable(
            context,
            R.mipmap.ic_board_bg
        )!!
        val wrapped: Drawable = DrawableCompat.wrap(drawable)
        // SCREEN blends the primary color with the image, lightening it rather than painting over
        // it as the default tint mode would.
        wrapped.setTintMode(PorterDuff.Mode.SCREEN)
        DrawableCompat.setTint(wrapped, Theme.instance().color(R.color.primary))
        // The wrapped drawable is set, since it is the one that carries the tint.
        findViewById<ImageView>(R.id.iv_bg).setImageDrawable(wrapped)
        findViewById<TextView>(R.id.tv_rank1).setTextColor(Theme.instance().color(R.color.primaryDark))
        findViewById<TextView>(R.id.tv_score1).setTextColor(Theme.instance().color(R.color.primary))

        findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(
            Theme.instance().color(
                R.color.primary
            )
        )
        // The first color is for unselected tabs and the second for the selected one.
        findViewById<TabLayout>(R.id.tabLayout).setTabTextColors(
            Theme.instance().color(R.color.common666),
            Theme.instance().color(R.color.primary)
        )

        val bar = findViewById<TitleBar>(R.id.titleBar)
        ThemeShapeUtils.tintImage(bar.getBackView(), Theme.instance().color(R.color.white))
    }

    override fun initView() {
        adapter = LeaderboardFragmentAdapter(supportFragmentManager)
        findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
        findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        // Setting the limit to the page count keeps every page's fragment alive, so switching tabs
        // does not rebuild them.
        findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
        // Tabs are created from the pager's pages and kept in sync with it.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.viewPager))
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 0 means credit data; any other position, or a null tab, falls to
                // integralData.
                setMineData(if(tab?.position==0) creditData else integralData)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
        findViewById<NoScrollViewPager>(R.id.viewPager).currentItem = 0
    }

    /**
     * Fills the own-rank row from rank.own; a null rank returns at once and leaves every view
     * unchanged.
     */
    fun setMineData(rank: RankBean?) {
        rank ?: return

        // This is always set, then cleared again in the rank 1 to 3 branches.
        findViewById<TextView>(R.id.tv_rank1).setText(rank.own.sort.toString())

        ImageLoad.loadCircle(findViewById<ImageView>(R.id.iv_user_avatar1), rank.own.photo_url)

        findViewById<TextView>(R.id.tv_user_name1).setText(rank.own.name)

        findViewById<TextView>(R.id.tv_score1).setText(rank.own.buildNumber())

        Log.e("ok", "sort = ${rank.own.sort}")
        // Ranks 1 to 3 swap the number for a medal image and clear the text. Other ranks show the
        // number and hide any medal from an earlier call.
        when (rank.own.sort) {
            1 -> {
                findViewById<ImageView>(R.id.iv_rank1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_rank1).invisible()
                findViewById<TextView>(R.id.tv_rank1).setText("")

                findViewById<ImageView>(R.id.iv_rank1).setImageResource(R.mipmap.ic_board_1)
            }

            2 -> {
                findViewById<ImageView>(R.id.iv_rank1).visible()
                findViewById<TextView>(R.id.tv_rank1).invisible()
                findViewById<TextView>(R.id.tv_rank1).setText("")
                findViewById<ImageView>(R.id.iv_rank1).setImageResource(R.mipmap.ic_board_2)
            }

            3 -> {
                findViewById<ImageView>(R.id.iv_rank1).visible()
                findViewById<TextView>(R.id.tv_rank1).invisible()
                findViewById<TextView>(R.id.tv_rank1).setText("")
                findViewById<ImageView>(R.id.iv_rank1).setImageResource(R.mipmap.ic_board_3)
            }

            else -> {
                // This branch also covers 0 or negative sort values, which are shown as plain
                // numbers.
                findViewById<ImageView>(R.id.iv_rank1).invisible()
                findViewById<TextView>(R.id.tv_rank1).visible()
            }
        }


        // Only a non-null rank reaches this line, so the row becomes visible once real data is
        // shown.
        findViewById<LinearLayout>(R.id.linear_edit_comment).visible()
    }

    override fun getLayout(): Int {
        return R.layout.activity_leader_board
    }

    /**
     * This class fetches no rank data, and nothing in it assigns creditData or integralData.
     */
    override fun initData() {
    }

    override fun initListener() {
    }
}
