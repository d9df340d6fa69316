/*
 * Shows the ranking screen as tabbed pages. initView reads the type, course and source identifiers
 * from the launching intent, hands them to a LearnRankFragmentAdapter, and binds that adapter to
 * the view pager and tab layout. initTheme colors the tabs.
 */
package com.bridanex.jyly.app.ui.learn_record.ui

import com.app.base.base.BaseActivity
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.learn_record.adapter.LearnRankFragmentAdapter
import kotlinx.android.synthetic.main.activity_learn_record.*

class LearnRankActivity : BaseActivity() {
    lateinit var adapter: LearnRankFragmentAdapter
    private lateinit var type: String
    private lateinit var course_uuid: String
    private lateinit var source_uuid: String
    override fun initTheme() {
        ThemeShapeUtils.setTabLayoutColor(tabLayout, R.color.common333, R.color.primary)
    }

    override fun getLayout(): Int {
        return R.layout.activity_learn_record
    }

    override fun initData() {}

    override fun initListener() {}

    override fun initView() {
        // All three extras must be present. LearnRecordFragment puts them in when a record's
        // button is tapped and its type is not "1".
        type = intent.getStringExtra("type")
        course_uuid = intent.getStringExtra("course_uuid")
        source_uuid = intent.getStringExtra("source_uuid")
        titleBar.setTitleText("我的排名")

        adapter = LearnRankFragmentAdapter(supportFragmentManager,type,course_uuid,source_uuid)
        // The limit equals the page count, so each tab's page stays built once created.
        viewPager.offscreenPageLimit = adapter.count
        viewPager.setScroll(true)
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)
        viewPager.currentItem = 0
    }

}
