/*
 * Shows one resource's details, fetched by the "uuid" intent extra, and lets the user favourite it
 * or add it to their learning tasks. initData asks the view model for details, and observe binds
 * each result to the header views, a tabbed pager, the title-bar favourite menu and the operation
 * button. LoadSir wraps the loading_target layout: it shows the loading or timeout page until the
 * first data arrives, and its retry reruns initData. The add and collect observers update the
 * cached resourcesDetails and the views in place. They rely on the details observer having already
 * assigned that lateinit field.
 */
package com.bridanex.jyly.app.ui.resources.ui

import com.app.base.util.ext.startActivity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf

import com.allen.library.SuperButton
import com.androidkun.xtablayout.XTabLayout
import com.app.base.base.BaseVmActivity
import com.app.base.util.DisplayUtil
import com.app.base.util.ext.drawable
import com.app.base.util.ext.tintColor
import com.app.base.util.image.ImageLoad
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.main.ui.MainActivity
import com.bridanex.jyly.app.ui.resources.adapter.ResourcesDetailsFragmentAdapter
import com.bridanex.jyly.app.ui.resources.data.model.ResourcesDetails
import com.bridanex.jyly.app.ui.resources.data.vm.ResourcesViewModel
import com.bridanex.jyly.app.widget.NoScrollViewPager
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.loper7.layout.TitleBar
import com.bridanex.jyly.app.ui.web.widget.dialog.OperationTipsDialog
import com.lxj.xpopup.XPopup

/**
 * @Description: 资源库详情
 */
class ResourcesDetailsActivity : BaseVmActivity<ResourcesViewModel>() {

    /**
     * Reassigned on every details emission; the click handlers read it when clicked, so flags
     * changed by the add and collect observers affect the next click.
     */
    lateinit var resourcesDetails: ResourcesDetails
    lateinit var adapter: ResourcesDetailsFragmentAdapter

    override fun getLayout(): Int {
        return R.layout.activity_resources_details
    }

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun initTheme() {
        ThemeShapeUtils.setTabLayoutColor(
            findViewById(R.id.tabLayout),
            R.color.common999,
            R.color.common333
        )
        // Normal colour is the theme primary, pressed is primary passed through getTranColor with
        // 0.9f, and disabled is the theme disable colour; setUseShape applies these selector
        // colours.
        findViewById<SuperButton>(R.id.btn_operation).setShapeSelectorNormalColor(
            Theme.instance().color(R.color.primary)
        ).setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.9f))
            .setShapeSelectorDisableColor(
                Theme.instance().color(R.color.disable)
            ).setUseShape()
    }

    /**
     * The lambda is LoadSir's reload callback, so tapping a retry page reruns initData and issues
     * the request again.
     */
    override fun createLoadService(): LoadService<Any>? {
        return LoadSir.getDefault()
            .register(findViewById<LinearLayout>(R.id.loading_target)) { initData() }
    }

    override fun initData() {
        // The extra is passed as-is and may be null if the caller omitted it.
        viewModel.getResourcesDetails(intent.getStringExtra("uuid"))
    }

    override fun showLoading() {
        // The full-page loading callback only covers the content before the first data (hasData is
        // false); later loads use the base indicator so visible content is not replaced.
        if (loadService != null && !hasData) {
            loadService?.showCallback(LoadingCallback::class.java)
        } else {
            super.showLoading()
        }
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // Base error handling always runs first; the timeout page replaces the content only when
        // nothing has been loaded yet.
        if (loadService != null && !hasData) {
            loadService?.showCallback(TimeoutCallback::class.java)
        }
    }

    override fun viewModelClass(): Class<ResourcesViewModel> {
        return ResourcesViewModel::class.java
    }

    override fun observe() {
        super.observe()
        // Runs on every emission, so a repeated fetch rebuilds the adapter and re-registers both
        // click listeners.
        viewModel.resourcesDetails.observe(this, {
            this.resourcesDetails = it
            loadService?.showSuccess()
            ImageLoad.loadRound(findViewById<ImageView>(R.id.iv_icon), resourcesDetails.icon_url)
            findViewById<TextView>(R.id.tv_name).text = resourcesDetails.title
            findViewById<TextView>(R.id.tv_tag).text = "${resourcesDetails.learn_number}人"
            // Joined as "category | difficulty"; a null name is concatenated as the text "null".
            findViewById<TextView>(R.id.tv_resources_info).text = resourcesDetails.category_name + " | " + resourcesDetails.difficulty_name
            findViewById<TextView>(R.id.tv_update_time).text = "更新于：${resourcesDetails.updated_at}"
            adapter = ResourcesDetailsFragmentAdapter(supportFragmentManager, resourcesDetails)
            // The limit equals the page count, so every tab fragment stays alive when switching;
            // for example, three pages give a limit of 3.
            findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit =
                adapter.count
            findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
            findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
            findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
            // Resets to the first tab after each rebuild.
            findViewById<NoScrollViewPager>(R.id.viewPager).currentItem = 0

            findViewById<TitleBar>(R.id.titleBar).menuText = "收藏"
            // Icon and tint follow the same mapping as the collectSuucess observer: focus icon
            // with primary tint, or normal icon with common333 tint.
            if (resourcesDetails.isCollect()) {
                findViewById<TitleBar>(R.id.titleBar).menuView.drawable(
                    ContextCompat.getDrawable(context, R.mipmap.ic_collect_focus),
                    null, null, null,
                    DisplayUtil.dip2px(context, 5f)
                )
                findViewById<TitleBar>(R.id.titleBar).menuView.tintColor(Theme.instance().color(R.color.primary))
            } else {
                findViewById<TitleBar>(R.id.titleBar).menuView.drawable(
                    ContextCompat.getDrawable(context, R.mipmap.ic_collect_normal),
                    null, null, null,
                    DisplayUtil.dip2px(context, 5f)
                )
                findViewById<TitleBar>(R.id.titleBar).menuView.tintColor(Theme.instance().color(R.color.common333))
            }

            findViewById<SuperButton>(R.id.btn_operation).text =
                if (resourcesDetails.isAdded()) "立即学习" else "加入我的学习任务"
            // The button is enabled only here, after details exist.
            findViewById<SuperButton>(R.id.btn_operation).isEnabled = true

            findViewById<TitleBar>(R.id.titleBar).setOnMenuListener(object : TitleBar.OnMenuListener {
                override fun onMenuClick() {
                    // Requests the opposite of the current state; the collectSuucess observer then
                    // updates the icon from the returned Boolean.
                    viewModel.collect(!resourcesDetails.isCollect(), resourcesDetails.uuid)
                }
            })
            findViewById<SuperButton>(R.id.btn_operation).setOnClickListener {
                if (resourcesDetails.isAdded()) {  // 跳转到学习任务
                    // "menu_index" set to "task" is the same extra the success dialog below sends
                    // to MainActivity.
                    startActivity<MainActivity>(bundleOf("menu_index" to "task"))
                } else {    // 加入学习任务
                    // Uses the intent's uuid, not resourcesDetails.uuid.
                    viewModel.createLearn(intent.getStringExtra("uuid"))
                }
            }
        })
        // On success, a dialog offers to go to the task tab, and the button now goes there too.
        viewModel.addSuccess.observe(this, {
            resourcesDetails.added = 1
            findViewById<SuperButton>(R.id.btn_operation).text = "立即学习"
            XPopup.Builder(context)
                .asCustom(
                    OperationTipsDialog(context)
                        .setTitle("成功加入我的学习任务")
                        .setDesc("可在任务大厅查看学习内容")
                        .setIco(R.mipmap.ic_tips_add_success)
                        .setButon("马上去学习", object : OperationTipsDialog.OperationListener {
                            override fun onOperation() {
                                startActivity<MainActivity>(bundleOf("menu_index" to "task"))
                            }
                        })
                ).show()
        })
        // The Boolean is the new favourite state; the local collected flag is set to 1 or 0 so the
        // next menu click requests the opposite.
        viewModel.collectSuucess.observe(this, {
            if (it) {
                resourcesDetails.collected = 1
                findViewById<TitleBar>(R.id.titleBar).menuView.drawable(
                    ContextCompat.getDrawable(context, R.mipmap.ic_collect_focus),
                    null, null, null,
                    DisplayUtil.dip2px(context, 5f)
                )
                findViewById<TitleBar>(R.id.titleBar).menuView.tintColor(Theme.instance().color(R.color.primary))
            } else {
                resourcesDetails.collected = 0
                findViewById<TitleBar>(R.id.titleBar).menuView.drawable(
                    ContextCompat.getDrawable(context, R.mipmap.ic_collect_normal),
                    null, null, null,
                    DisplayUtil.dip2px(context, 5f)
                )
                findViewById<TitleBar>(R.id.titleBar).menuView.tintColor(Theme.instance().color(R.color.common333))
            }
        })
    }
}
