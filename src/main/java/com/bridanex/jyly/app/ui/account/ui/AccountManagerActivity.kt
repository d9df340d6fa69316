/*
 * Shows the account-management menu as a list and routes each tapped entry by its menu type. Three
 * entries open their own screens, and the account-removal entry asks for confirmation first. On
 * confirmation, a delete request is launched in a lifecycle-bound coroutine, then the session is
 * signed out and the sign-in screen is started. The adapter is created in initView and used by
 * initListener, so initView has to run first.
 */
package com.bridanex.jyly.app.ui.account.ui

import android.content.Intent
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.base.BaseActivity
import com.app.base.util.DisplayUtil
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.adapter.ItemMenuAdapter
import com.bridanex.jyly.app.model.ItemMenu
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.bridanex.jyly.app.ui.sign_in.ui.SignInActivity
import com.bridanex.jyly.app.widget.AlertDialog
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.jude.easyrecyclerview.decoration.DividerDecoration
import com.loper7.layout.TitleBar
import rxhttp.RxHttp
import rxhttp.toResponse

class AccountManagerActivity : BaseActivity() {
    /**
     * Assigned in initView. Reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: ItemMenuAdapter

    override fun getLayout(): Int {
        return R.layout.activity_list
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.titleBar).setTitleText("账号管理")
        // Built with the string "account_manager", while ProfileActivity builds the same adapter
        // class with "profile".
        adapter = ItemMenuAdapter(context, "account_manager")
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).setBackgroundColor(Theme.instance().color(R.color.backgroundWhite))
        // The divider is 0.6dp thick with 16dp insets on the left and right, each converted to
        // pixels for the device density.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            DividerDecoration(
                Theme.instance().color(R.color.divider),
                DisplayUtil.dip2px(context, 0.6f),
                DisplayUtil.dip2px(context, 16f),
                DisplayUtil.dip2px(context, 16f)
            )
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun initListener() {
        adapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The item's type, not its position, picks the action, so reordering the menu
                // keeps each entry's behaviour. A type that matches no branch does nothing.
                val type = adapter.getItem(position).type
                if (type == ItemMenu.AccountManager.PROFILE) {
                    startActivity(Intent(this@AccountManagerActivity, ProfileActivity::class.java))
                } else if (type == ItemMenu.AccountManager.UPDATE_PASSWORD) {
                    startActivity(Intent(this@AccountManagerActivity, UpdatePasswordActivity::class.java))
                } else if (type == ItemMenu.AccountManager.UPDATE_MOBILE) {
                    startActivity(Intent(this@AccountManagerActivity, VerifyMobileActivity::class.java))
                } else if (type == ItemMenu.AccountManager.REMOVE_ACCOUNT) {
                    AlertDialog.Builder(context)
                        .setTitle("注销账号")
                        .setMessage("此操作将会永久清除账号所有数据切无法恢复，请谨慎选择")
                        .setSubmitButton("确认注销", object: AlertDialog.OnButtonClickListener {
                            override fun onClick(dialog: AlertDialog?) {
                                // launch returns at once, so signOut and the navigation below run
                                // without waiting for the delete request to finish or fail. The
                                // response is never read. The coroutine is bound to this
                                // activity's lifecycle.
                                rxLifeScope.launch {
                                    RxHttp.deleteForm("auth/token/delete")
                                        .toResponse<String>()
                                        .await()
                                }
                                AccountManager.instance().signOut()
                                // Only starts the sign-in screen. This activity is not finished
                                // here, so it stays on the back stack.
                                startActivity(Intent(this@AccountManagerActivity, SignInActivity::class.java))

                            }
                        })
                        .build()
                        .show()
                }
            }
        })
    }

    /**
     * Left empty because all setup happens in initView and initListener.
     */
    override fun initData() {

    }

    override fun initTheme() {

    }
}
