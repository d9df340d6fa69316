/*
 * Shows how many stored wrong questions exist in each of four categories and opens the list screen
 * for the one tapped. The view model fetches a count payload, observe writes its type1 to type4
 * values into four labels, and each row starts WrongsListActivity with its own "type" code from
 * "1" to "4".
 */
package com.bridanex.jyly.app.ui.wrongs.ui

import com.app.base.util.ext.startActivity
import androidx.lifecycle.Observer
import com.app.base.base.BaseVmActivity
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.JsonUtil
import com.bridanex.jyly.app.ui.wrongs.data.vm.WrongsViewModel
import kotlinx.android.synthetic.main.activity_wrongs.*

class WrongsActivity : BaseVmActivity<WrongsViewModel>() {
    override fun onResume() {
        super.onResume()
        // Fetching here rather than in initData reloads the counts every time the screen comes
        // back to the front, such as after questions are removed in the list screen.
        viewModel.fetchCount()
    }

    override fun initListener() {
        linear_dan.setOnClickListener { startActivity<WrongsListActivity>("type" to "1") }
        linear_duo.setOnClickListener { startActivity<WrongsListActivity>("type" to "2") }
        linear_pan.setOnClickListener { startActivity<WrongsListActivity>("type" to "3") }
        linear_ding.setOnClickListener { startActivity<WrongsListActivity>("type" to "4") }
    }

    override fun initTheme() {
    }

    override fun viewModelClass(): Class<WrongsViewModel> {
        return WrongsViewModel::class.java
    }

    override fun observe() {
        super.observe()
        // The payload is read by key, one key per category, and each value gets the "题" suffix
        // before it is shown.
        viewModel.count.observe(this, Observer {
            tv_dan.text = JsonUtil.getJsonData(it,"type1") + "题"
            tv_duo.text = JsonUtil.getJsonData(it,"type2") + "题"
            tv_pan.text = JsonUtil.getJsonData(it,"type3") + "题"
            tv_ding.text = JsonUtil.getJsonData(it,"type4") + "题"
        })
    }
    override fun getLayout(): Int {
        return R.layout.activity_wrongs
    }
    override fun initView() {
    }


    override fun initData() {
    }

    override fun showLoading() {
    }
}
