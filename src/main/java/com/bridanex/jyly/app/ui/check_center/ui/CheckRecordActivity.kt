/*
 * Hosts the record pages as tabs: a fragment adapter feeds a swipeable view pager, and the tab
 * layout is bound to that pager. initView wires the views, and initTheme colours the tabs.
 */
package com.bridanex.jyly.app.ui.check_center.ui

import com.androidkun.xtablayout.XTabLayout
import com.app.base.base.BaseActivity
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.check_center.adapter.CheckRecordFragmentAdapter
import com.bridanex.jyly.app.widget.NoScrollViewPager
import com.loper7.layout.TitleBar

class CheckRecordActivity : BaseActivity() {
    lateinit var adapter: CheckRecordFragmentAdapter
    override fun getLayout(): Int {
        return R.layout.activity_learn_record
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.titleBar).setTitleText("测评中心")
        adapter = CheckRecordFragmentAdapter(supportFragmentManager)
        // Keeping as many off-screen pages as the adapter has keeps every tab's fragment alive, so
        // switching tabs does not rebuild a page and repeat its request.
        findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit =  adapter.count
        findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
        findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        // This runs after the adapter is set, so the tabs are built from the adapter's pages.
        findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.viewPager))
        findViewById<NoScrollViewPager>(R.id.viewPager).currentItem = 0
    }

    override fun initData() {
    }

    override fun initTheme() {
        ThemeShapeUtils.setTabLayoutColor(findViewById<XTabLayout>(R.id.tabLayout), R.color.common333, R.color.primary)
    }

    override fun initListener() {

    }
}
