/*
 * Builds a settings screen as a list of menu rows and handles what each row does when tapped. Rows
 * open web pages or other screens, clear the app cache after a confirmation, request an update
 * check, or sign the user out. The `adapter` is created in `initView`, then used by `initListener`
 * and the dialog callbacks. Because it is `lateinit`, `initListener` only works after `initView`
 * has assigned it.
 */
package com.bridanex.jyly.app.ui.setting.ui

import android.content.Intent
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.base.BaseActivity
import com.app.base.response.ResponseParser
import com.app.base.util.CacheUtil
import com.app.base.util.DisplayUtil
import com.app.base.util.ext.toast
import com.bridanex.jyly.app.Constant
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.adapter.ItemMenuAdapter
import com.bridanex.jyly.app.model.ItemMenu
import com.bridanex.jyly.app.model.ItemMenu.Setting
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.bridanex.jyly.app.ui.sign_in.ui.SignInActivity
import com.bridanex.jyly.app.ui.web.ui.WebActivity
import com.bridanex.jyly.app.widget.AlertDialog
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.jude.easyrecyclerview.decoration.DividerDecoration
import com.loper7.layout.TitleBar
import com.tencent.bugly.beta.Beta
import kotlinx.android.synthetic.main.activity_list.*
import rxhttp.RxHttp
import rxhttp.toParser

class SettingActivity : BaseActivity() {
    /**
     * Holds the menu rows; the clear-cache row's displayed value is rewritten through this adapter
     * whenever the cache size is recomputed.
     */
    lateinit var adapter: ItemMenuAdapter

    override fun getLayout(): Int = R.layout.activity_list

    override fun initView() {
        findViewById<TitleBar>(R.id.titleBar).setTitleText("系统设置")
        adapter = ItemMenuAdapter(context, "setting")
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setBackgroundColor(Theme.instance().color(R.color.backgroundWhite))
        // Divider lines are 0.6dp high and inset 16dp at each end, converted to pixels for the
        // current screen density.
        recyclerView.addItemDecoration(
            DividerDecoration(
            Theme.instance().color(R.color.divider),
                DisplayUtil.dip2px(context, 0.6f),
                DisplayUtil.dip2px(context, 16f),
                DisplayUtil.dip2px(context, 16f)
        ))
        recyclerView.adapter = adapter
        // Fills the clear-cache row with the cache size measured at startup, so the row shows a
        // value before any tap.
        adapter.updateValue(Setting.CLEAR_CACHE, CacheUtil.getTotalCacheSize(context))
    }

    override fun initData() {
    }

    override fun initListener() {
        // Branches on the tapped row's type rather than its position, so reordering rows does not
        // change behaviour; types with no branch do nothing.
        adapter.setOnItemClickListener(RecyclerArrayAdapter.OnItemClickListener { position ->
            when (adapter.getItem(position).type) {
                Setting.ABOUT_US -> WebActivity.start(this@SettingActivity, Constant.buildAboutUs())
                Setting.PRIVACY_POLICY -> WebActivity.start(this@SettingActivity, Constant.buildPrivacyPolicy())
                Setting.USE_AGREEMENT -> WebActivity.start(this@SettingActivity, Constant.buildUseAgreement())
                Setting.HELP_CENTER -> startActivity(Intent(this@SettingActivity, HelpCenterActivity::class.java))
                Setting.FEEDBACK -> startActivity(Intent(this@SettingActivity, FeedbackActivity::class.java))
                // Nothing is deleted until the user confirms in the dialog; dismissing it leaves
                // the cache and the displayed size unchanged.
                Setting.CLEAR_CACHE -> AlertDialog.Builder(context)
                        .setTitle("温馨提示")
                        .setMessage("是否确认清除APP缓存")
                        .setSubmitButton(object : AlertDialog.OnButtonClickListener {
                            override fun onClick(dialog: AlertDialog) {
                                CacheUtil.clearAllCache(context)
                                // Measures the cache again after clearing, so the row shows
                                // whatever size remains rather than assuming zero.
                                adapter.updateValue(Setting.CLEAR_CACHE,
                                    CacheUtil.getTotalCacheSize(context))
                            }
                        })
                        .build()
                        .show()
                // After requesting the check, a toast is shown only when no upgrade info is
                // available; when info exists, this branch does nothing more.
                Setting.CHECK_UPDATE -> {
                    Beta.checkUpgrade()
                    val updateInfo = Beta.getUpgradeInfo()
                    if (updateInfo == null) {
                        toast("暂无升级信息")
                        return@OnItemClickListener
                    }
                }
                ItemMenu.AccountManager.LOGOUT -> AlertDialog.Builder(context)
                        .setTitle("温馨提示")
                        .setMessage("是否确认退出当前账号")
                        .setSubmitButton("安全退出", object : AlertDialog.OnButtonClickListener {
                            override fun onClick(dialog: AlertDialog) {
                                // Revoke the token on the server; the local sign-out does not wait for it
                                rxLifeScope.launch {
                                    RxHttp.deleteForm("auth/token/delete")
                                            .toParser(object : ResponseParser<String>() {})
                                            .await()
                                }
                                // Runs right after the coroutine is launched, so local sign-out
                                // happens even if the server request fails or is still pending.
                                AccountManager.instance().signOut()
                                // Opens the sign-in screen without finishing this activity, so the
                                // settings screen stays in the back stack.
                                startActivity(Intent(this@SettingActivity, SignInActivity::class.java))
                            }
                        })
                        .build()
                        .show()
            }
        })
    }

    /**
     * Left empty, so theme colours are applied only once, in `initView`.
     */
    override fun initTheme() {

    }
}
