/*
 * Hosts the learning-record tabs. initView builds a LearnRecordFragmentAdapter from the fragment
 * manager and binds it to the view pager and tab layout, starting on the first tab, while
 * initTheme colors the tabs.
 */
package com.bridanex.jyly.app.ui.learn_record.ui

import com.app.base.base.BaseActivity
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.learn_record.adapter.LearnRecordFragmentAdapter
import kotlinx.android.synthetic.main.activity_learn_record.*

class LearnRecordActivity : BaseActivity() {
    lateinit var adapter: LearnRecordFragmentAdapter
    override fun initTheme() {
        ThemeShapeUtils.setTabLayoutColor(tabLayout, R.color.common333, R.color.primary)
    }

    override fun getLayout(): Int {
        return R.layout.activity_learn_record
    }

    override fun initData() {}

    override fun initListener() {}

    override fun initView() {
        adapter = LearnRecordFragmentAdapter(supportFragmentManager)
        // The limit equals the page count, so pages already built stay alive while switching tabs.
        viewPager.offscreenPageLimit = adapter.count
        viewPager.setScroll(true)
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)
        viewPager.currentItem = 0
    }

}
