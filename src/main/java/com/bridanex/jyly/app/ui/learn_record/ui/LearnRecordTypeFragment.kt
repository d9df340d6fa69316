/*
 * Shows a tabbed pager whose pages come from TaskTypeFragmentAdapter, built for the type string
 * passed in the fragment's arguments. The tab strip mirrors the pager's pages through
 * setupWithViewPager, and initTheme colours its tabs.
 */
package com.bridanex.jyly.app.ui.learn_record.ui

import android.os.Bundle
import com.app.base.base.BaseFragment
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.learn_record.adapter.TaskTypeFragmentAdapter
import kotlinx.android.synthetic.main.fragment_learn_record_type.*

class LearnRecordTypeFragment : BaseFragment() {
    companion object {
        fun newInstance(type: String): LearnRecordTypeFragment {
            val bundle = Bundle()
            val fragment = LearnRecordTypeFragment()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var adapter: TaskTypeFragmentAdapter

    override fun initTheme() {
        ThemeShapeUtils.setTabLayoutColor(tabLayout, R.color.common999, R.color.primary)
    }

    override fun getLayout(): Int = R.layout.fragment_learn_record_type

    override fun initView() {
        // requireArguments throws if the fragment has no arguments, and !! throws if "type" is
        // absent, so instances must come from newInstance.
        val type = requireArguments().getString("type")!!

        adapter = TaskTypeFragmentAdapter(childFragmentManager, type)
        // The limit equals the page count, so every page stays alive once created and switching
        // tabs does not rebuild them.
        viewPager.offscreenPageLimit = adapter.count
        viewPager.setScroll(true)
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)
        viewPager.currentItem = 0
    }

    override fun initData() {}

    override fun initListener() {}
}
