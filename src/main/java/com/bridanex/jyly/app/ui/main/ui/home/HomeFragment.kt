/*
 * Shows the home screen: it asks MainHomeViewModel for home data through getHome and redraws the
 * whole screen each time homeData emits. Each emission fills a four-column menu grid and a
 * two-column resource grid, the user and company header, and the latest-message banner. A LoadSir
 * service wraps loading_target. It shows a loading callback on the first load, switches to a
 * timeout callback on any API error, and calls getHome again on reload. Taps on items open other
 * activities. Menu taps are routed by the type strings that observe assigns to each item.
 */
package com.bridanex.jyly.app.ui.main.ui.home

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import com.app.base.base.BaseVmFragment
import com.app.base.util.DisplayUtil
import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.app.base.util.image.ImageLoad
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.collect.ui.CollectActivity
import com.bridanex.jyly.app.ui.learn_pug.ui.LearnPugActivity
import com.bridanex.jyly.app.ui.learn_record.ui.LearnRecordActivity
import com.bridanex.jyly.app.ui.main.adapter.HomeMenuAdapter
import com.bridanex.jyly.app.ui.main.adapter.HomeResourcesAdapter
import com.bridanex.jyly.app.ui.main.data.model.IndexMenu
import com.bridanex.jyly.app.ui.main.data.vm.MainHomeViewModel
import com.bridanex.jyly.app.ui.message.ui.MessageHomeActivity
import com.bridanex.jyly.app.ui.resources.ui.ResourcesDetailsActivity
import com.bridanex.jyly.app.ui.resources.ui.ResourcesListActivity
import com.bridanex.jyly.app.ui.resume.ui.ResumeActivity
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseVmFragment<MainHomeViewModel>() {
    // Both adapters are lateinit and are set only in initView, so initData and initListener need
    // initView to have run first or they throw.
    private lateinit var menuAdapter: HomeMenuAdapter
    private lateinit var resourcesAdapter: HomeResourcesAdapter
    companion object {
        fun newInstance(): HomeFragment {
            val args = Bundle()
            val fragment = HomeFragment()
            fragment.arguments = args
            return fragment
        }
    }
    // The message banner gets a left-to-right gradient from the primary color at 0.1 opacity to
    // the translucent color, and the unread dot is filled with the primary color.
    override fun initTheme() {
        val orientation = GradientDrawable.Orientation.LEFT_RIGHT
        val colors = intArrayOf(
            ThemeShapeUtils.getTranColor(
                R.color.primary, 0.1f
            ), Theme.instance().color(
                R.color.translucent
            )
        )
        linear_new_message.background =
            ThemeShapeUtils.getGradientRound(context, orientation,2,colors)
        iv_new_message.background =
            ThemeShapeUtils.getHomeNewMessageBg()
        view_unRead.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_home
    }

    // The reload listener calls getHome again, and the new data comes back through the homeData
    // observer in observe.
    override fun createLoadService(): LoadService<Any>? {
        return LoadSir.getDefault().register(
            loading_target, Callback.OnReloadListener {
                viewModel.getHome()
            })
    }
    override fun initView() {
        menuAdapter = HomeMenuAdapter(context)
        recycler_menu.layoutManager =
            GridLayoutManager(context, 4)
        recycler_menu.adapter = menuAdapter
        resourcesAdapter = HomeResourcesAdapter(context)
        recycler_resources.layoutManager = GridLayoutManager(context, 2)
        recycler_resources.addItemDecoration(
            HomeResourcesAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 16f))
        )
        recycler_resources.adapter = resourcesAdapter
    }

    // menuAdapter.count stays 0 until the first homeData emission, so the loading callback covers
    // only the first load, and later calls keep the current content on screen.
    override fun initData() {
        if (menuAdapter.count == 0) {
            loadService?.showCallback(LoadingCallback::class.java)
        }
        viewModel.getHome()
    }

    override fun hideLoading() {
        super.hideLoading()
    }

    // Left empty, so loading feedback here comes only from the LoadSir callbacks.
    override fun showLoading() {
    }

    override fun initListener() {
        btn_all_resources.clickWithAnim {
            startActivity(Intent(activity, ResourcesListActivity::class.java))
        }
        linear_new_message.setOnClickListener {
            startActivity(Intent(activity, MessageHomeActivity::class.java))
        }
        // it is the clicked position, and that item's uuid is passed to the details screen under
        // the key "uuid".
        resourcesAdapter.setOnItemClickListener {
            val bundle = bundleOf("uuid" to resourcesAdapter.getItem(it).uuid)
            startActivity(Intent(activity, ResourcesDetailsActivity::class.java).putExtras(bundle))
        }
        menuAdapter.setOnItemClickListener {
            // The matched strings are the same type values created in observe, and any other type
            // does nothing.
            when (menuAdapter.getItem(it).type) {
                "record" -> {
                    startActivity(Intent(activity, LearnRecordActivity::class.java))
                }
                "resume" -> {
                    startActivity(Intent(activity, ResumeActivity::class.java))
                }
                "pug" -> {
                    startActivity(Intent(activity, LearnPugActivity::class.java))
                }
                "collect" -> {
                    startActivity(Intent(activity, CollectActivity::class.java))
                }
            }
        }
    }

    // After the base handling, any API error swaps the content for the timeout callback, whose
    // reload calls getHome again.
    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        loadService?.showCallback(TimeoutCallback::class.java)
    }

    override fun viewModelClass(): Class<MainHomeViewModel> {
        return MainHomeViewModel::class.java
    }

    override fun observe() {
        super.observe()
        viewModel.homeData.observe(this) {
            // Both adapters are cleared before adding, so repeated emissions replace items instead
            // of adding duplicates. The menu always holds exactly four entries, using icons icon_1
            // to icon_4 for resume, record, pug and collect in that order.
            menuAdapter.clear()
            menuAdapter.add(IndexMenu("resume", it.index_icons.icon_1, "培训简历"))
            menuAdapter.add(IndexMenu("record", it.index_icons.icon_2, "培训记录"))
            menuAdapter.add(IndexMenu("pug", it.index_icons.icon_3, "学习趋势"))
            menuAdapter.add(IndexMenu("collect", it.index_icons.icon_4, "我的收藏"))
            resourcesAdapter.clear()
            resourcesAdapter.addAll(it.course)
            // The empty view depends only on the course list and ignores the menu.
            if(resourcesAdapter.count==0){
                view_empty.visible()
            }else{
                view_empty.gone()
            }
            tv_user_name.text = "Hi," + it.user_name
            tv_user_company.text = it.company_name
            tv_user_job.text = it.buildDeparmentName() + "   " + it.buildPostName()
            if (it.company_logo.isNullOrEmpty()) {
                iv_company_avatar.gone()
            } else {
                iv_company_avatar.visible()
            }
            // The image load runs even when company_logo is null or empty, and in that case the
            // view has already been hidden above.
            ImageLoad.loadCircle(iv_company_avatar, it.company_logo)
            // The banner is hidden when message is null or has no first entry. Otherwise the
            // unread dot shows for any unread_number other than 0.
            if (it.message?.first == null) {
                linear_new_message.gone()
            } else {
                linear_new_message.visible()
                tv_new_message_label.text = "最新消息"
                tv_new_message.text = it.message.first.title
                if (it.message.unread_number == 0) {
                    view_unRead.gone()
                } else {
                    view_unRead.visible()
                }
            }
        }
    }

    // Unlike initData, this shows no loading callback, and any exception thrown by getHome is
    // swallowed, so the caller gets no sign of failure.
    fun refresh() {
        try {
            viewModel.getHome()
        }catch (e:Exception){}
    }
}
