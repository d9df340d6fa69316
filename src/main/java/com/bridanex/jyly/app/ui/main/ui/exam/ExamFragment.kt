/*
 * Shows the exam section as a tab strip over a pager of sub-pages supplied by ExamFragmentAdapter.
 * initTheme colors the tabs, and initView connects the adapter, pager and tabs and then selects
 * the first sub-page. Each onResume clears mIsHasData before the base class handles the resume.
 */
package com.bridanex.jyly.app.ui.main.ui.exam

import android.os.Bundle
import com.androidkun.xtablayout.XTabLayout
import com.app.base.base.BaseFragment
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.main.adapter.ExamFragmentAdapter
import com.bridanex.jyly.app.widget.NoScrollViewPager

class ExamFragment : BaseFragment() {

    override fun getLayout(): Int = R.layout.fragment_exam
    private lateinit var adapter: ExamFragmentAdapter

    companion object {
        fun newInstance() = ExamFragment().apply {
            arguments = Bundle().apply {}
        }
    }

    override fun onResume() {
        // Reset before super.onResume, so the flag is already false on every return to this
        // fragment when the base class runs.
        mIsHasData = false
        super.onResume()
    }

    override fun initTheme() {
        ThemeShapeUtils.setTabLayoutColor(
            view!!.findViewById<XTabLayout>(R.id.tabLayout),
            R.color.common999,
            R.color.primary
        )
    }

    override fun initView() {
        // Uses childFragmentManager because the sub-pages are nested inside this fragment.
        adapter = ExamFragmentAdapter(childFragmentManager)
        view!!.findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit =
            adapter.count
        view!!.findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
        view!!.findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        // Linked after the adapter is set, so the tabs are built from the adapter's pages.
        view!!.findViewById<XTabLayout>(R.id.tabLayout)
            .setupWithViewPager(view!!.findViewById<NoScrollViewPager>(R.id.viewPager))
        view!!.findViewById<NoScrollViewPager>(R.id.viewPager).currentItem = 0

    }

    override fun initListener() {
    }

    override fun initData() {
    }
}
