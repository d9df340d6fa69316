/*
 * Keeps the session token and user profile in memory, loads them from SharedPreferences when the
 * single shared instance is created, and writes them back whenever they change. Setting or
 * clearing the token also updates the push alias and syncs the theme. It then installs an RxHttp
 * hook that adds the Authorization header. Getters reload a field from SharedPreferences only
 * while it is null.
 */
package com.bridanex.jyly.app.ui.sign_in

import com.alibaba.fastjson.JSON
import com.app.base.util.SharedPreferencesHelper
import com.bridanex.jyly.app.eventbus.UseInfoEvent
import com.bridanex.jyly.app.tools.jpush.JPushHelper
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.account.data.model.UserInfo
import com.bridanex.jyly.app.ui.sign_in.data.model.AuthInfo
import org.greenrobot.eventbus.EventBus
import rxhttp.RxHttp
import rxhttp.wrapper.callback.Function

/**
 * 账号管理类
 */
class AccountManager {

    private var token: String? = ""
    private var userInfo: UserInfo? = null

    companion object {

        private var instance: AccountManager? = null

        /**
         * Creates the instance on the first call, and every later call returns that same object.
         */
        fun instance(): AccountManager {
            if (instance == null) {
                instance = AccountManager()
            }
            return instance!!
        }

    }

    init {
        token = SharedPreferencesHelper.getParam("token", "") as String?
        userInfo = JSON.parseObject(
                SharedPreferencesHelper.getParam("userInfo", "").toString(),
                UserInfo::class.java)
    }

    fun isSigned(): Boolean {
        // Returns true for any non-empty token, so signOut's empty string counts as signed out.
        return token().isNotEmpty()
    }

    fun signOut() {
        Theme.instance().sync("{}")
        token = ""
        // This also persists the empty token and installs a Bearer hook, so the empty-header hook
        // below must come after it or requests would carry "Bearer ".
        token(null)
        RxHttp.setOnParamAssembly(Function { param ->
            param.addHeader("Authorization", "")
        })
    }

    fun token(): String {
        if (token == null) {
            token =
                    SharedPreferencesHelper.getParam("token", "") as String
        }
        return token!!
    }

    /**
     * A null argument clears the token, push alias and theme. Otherwise it takes the token, uuid
     * alias and app_config from the data. Both branches persist the resulting token.
     */
    fun token(data: AuthInfo?) {
        if (data == null) {
            token = ""
            JPushHelper.getInstance().clearJpush()
            Theme.instance().sync("")
        } else {
            token = data.token
            JPushHelper.getInstance().setAlias(data.uuid, setOf())
            Theme.instance().sync(JSON.toJSONString(data.app_config))
        }
        SharedPreferencesHelper.setParam("token", token)

        // The lambda reads token() on every request, so later token changes apply without
        // installing the hook again.
        RxHttp.setOnParamAssembly(Function { param ->
            param.addHeader("Authorization", "Bearer ${instance().token()}")
        })
    }

    fun userInfo(): UserInfo? {
        if (userInfo == null) {
            userInfo =
                    JSON.parseObject(
                        SharedPreferencesHelper.getParam("userInfo",
                            "").toString(),
                        UserInfo::class.java)
        }
        return userInfo
    }

    fun userInfo(userInfo: UserInfo) {
        this.userInfo = userInfo
        // The event is posted before persisting, so subscribers calling userInfo() get the new
        // in-memory value.
        EventBus.getDefault().post(UseInfoEvent(true))
        SharedPreferencesHelper.setParam("userInfo",
            JSON.toJSONString(userInfo))
    }
}
