/*
 * Hosts a tab strip over a swipeable pager whose pages come from ExamRecordFragmentAdapter;
 * initView builds the adapter, attaches it and binds the tabs, while initData and initListener are
 * empty.
 */
package com.bridanex.jyly.app.ui.exam_record.ui

import com.app.base.base.BaseActivity
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.exam_record.adapter.ExamRecordFragmentAdapter
import kotlinx.android.synthetic.main.activity_learn_record.*

class ExamRecordActivity : BaseActivity() {

    lateinit var adapter: ExamRecordFragmentAdapter

    override fun initTheme() {
        ThemeShapeUtils.setTabLayoutColor(tabLayout, R.color.common333, R.color.primary)
    }

    override fun getLayout(): Int {
        return R.layout.activity_learn_record
    }

    override fun initView() {
        titleBar.setTitleText("考试记录")
        //初始化适配器
        adapter = ExamRecordFragmentAdapter(supportFragmentManager)
        // Keeps up to adapter.count pages on each side of the current one, so with this adapter
        // every tab's fragment stays alive and switching tabs does not rebuild its list.
        viewPager.offscreenPageLimit = adapter.count
        viewPager.setScroll(true)
        viewPager.adapter = adapter
        //将TabLayout与ViewPager绑定在一起
        tabLayout.setupWithViewPager(viewPager)
        viewPager.currentItem = 0
    }

    override fun initData() {

    }

    override fun initListener() {

    }

}
