/*
 * Hosts the collection screen: a title bar, a tab layout tinted through ThemeShapeUtils, and a
 * NoScrollViewPager whose pages come from CollectFragmentAdapter. The adapter must exist before
 * the pager reads its count or is wired to it. setupWithViewPager runs after the pager has its
 * adapter so the tabs are built from those pages.
 */
package com.bridanex.jyly.app.ui.collect.ui

import com.androidkun.xtablayout.XTabLayout
import com.app.base.base.BaseActivity
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.collect.adapter.CollectFragmentAdapter
import com.bridanex.jyly.app.widget.NoScrollViewPager
import com.loper7.layout.TitleBar

class CollectActivity : BaseActivity() {
    lateinit var adapter: CollectFragmentAdapter

    override fun initTheme() {
        ThemeShapeUtils.setTabLayoutColor(
            findViewById(R.id.tabLayout),
            R.color.common333,
            R.color.primary
        )
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.titleBar).setTitleText("我的收藏")
        adapter = CollectFragmentAdapter(supportFragmentManager)
        // Setting the offscreen limit to the page count keeps every tab's fragment attached, so
        // switching tabs does not destroy their views.
        findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
        findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
        findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.viewPager))
        findViewById<NoScrollViewPager>(R.id.viewPager).setCurrentItem(0)
    }

    override fun getLayout(): Int = R.layout.activity_learn_record

    override fun initData() {

    }

    override fun initListener() {
    }
}
