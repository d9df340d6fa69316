/*
 * Provides a base activity that runs a fixed setup order in onCreate: status bar styling through
 * setContentView, an optional LoadService, then the subclass hooks initView, initData and
 * initListener, and finally removal of leftover fragments. A loading popup appears only after a
 * 300 ms delay and hides 600 ms late. Two flags and a Handler track it, so short requests never
 * flash a dialog. API errors close the loading state before they are passed to ApiExceptionConfig.
 * On Android 8.0, translucent or floating activities have their orientation reset and their
 * orientation requests ignored.
 */
package com.app.base.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.app.base.response.ApiExceptionConfig
import com.app.base.util.StatusBarHelper
import com.kingja.loadsir.core.LoadService
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.XPopupCallback
import io.github.inflationx.viewpump.ViewPumpContextWrapper

abstract class BaseActivity : AppCompatActivity() {

    /**
     * 上下⽂
     */
    lateinit var context: Context

    /**
     * BaseActivity
     */
    lateinit var activity: BaseActivity

    protected abstract fun initTheme()

    /**
     * 当前布局
     */
    protected abstract fun getLayout(): Int

    /**
     * View初始化
     */
    protected abstract fun initView()

    /**
     * 数据初始化
     */
    protected abstract fun initData()

    /**
     * 通用监听初始化
     */
    protected abstract fun initListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Android 8.0 rejects a fixed orientation on translucent or floating activities, so the
        // stored orientation is reset here, before super.onCreate runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
            && isTranslucentOrFloating
        ) {
            fixOrientation()
        }

        super.onCreate(savedInstanceState)

        // Must come before setContentView: the overridden setContentView calls setStatusBar, which
        // reads the lateinit activity and would throw if it were still unset.
        activity = this
        context = this

        // A layout id of 0 skips setContentView, leaving the content to the subclass.
        if (getLayout() != 0) {
            setContentView(getLayout())
        }

        // Created after the content view exists and before initView, so every subclass hook can
        // already use loadService.
        loadService = createLoadService()

        initView()

        initData()

        initListener()

        // Runs last, so every fragment the manager holds at this point, including ones restored
        // from savedInstanceState by super.onCreate, is removed synchronously.
        clearAllFragmentExistBeforeCreate()
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, not only the first, so initTheme must tolerate repeated calls.
        initTheme()
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        setStatusBar()
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the context with ViewPump so its interceptors apply to inflated views; a null base
        // context throws here.
        super.attachBaseContext( ViewPumpContextWrapper.wrap(newBase!!))
    }


    /**
     * 通用状态栏配置 子类可按需重写
     */
    open fun setStatusBar() {
        StatusBarHelper.setStatusBar(activity, Color.parseColor("#FFFFFF"))
    }

    open fun showLoading() {
        showDialog()
    }

    open fun hideLoading() {
        dismissDialog()
        // Also switches the LoadSir page to its success state when a LoadService was created.
        loadService?.showSuccess()
    }

    /**
     * 各种异常回调在这里，需手动调用showLoading()开启遮盖，此处调用hideLoading()关闭
     */
    open fun ApiException(code: Int, error: String?) {
        // Closes both the popup and the LoadSir state first, so an error never leaves the loading
        // overlay up.
        hideLoading()
        ApiExceptionConfig.getInstance().disposeException(code, error)
    }

    lateinit var dialog: BasePopupView
    /**
     * isShow is true while the popup is visible and showTask while a delayed show is pending; the
     * code never leaves both true at once.
     */
    private var isShow = false
    private var showTask = false
    private var taskHandler: Handler? = null

    /**
     * 通用加载框
     */
    open fun showDialog() {
        // While the dialog is visible or waiting to show, repeat calls do nothing, so at most one
        // timer is pending and dismissDialog cancels it.
        if (!isShow && !showTask) {
            showTask = true
            // The popup is built once per activity and reused by later calls.
            if (!::dialog.isInitialized) {
                dialog = XPopup.Builder(context)
                        .dismissOnTouchOutside(false)
                        .hasShadowBg(false)
                        .dismissOnBackPressed(true)
                        .setPopupCallback(object : XPopupCallback {
                            // Back press closes the popup and also finishes the activity, letting
                            // the user abandon a load.
                            override fun onBackPressed(popupView: BasePopupView?) : Boolean {
                                dialog.dismiss()
                                finish()
                                return false
                            }

                            override fun beforeDismiss(popupView: BasePopupView?) {}

                            override fun beforeShow(popupView: BasePopupView?) {}

                            override fun onCreated(popupView: BasePopupView?) {}

                            override fun onDismiss(popupView: BasePopupView?) {}

                            override fun onShow(popupView: BasePopupView?) {}
                        })
                        .asLoading("正在加载中")

            }
            // Handler() binds to the calling thread's looper, so showDialog needs a looper thread,
            // normally the main one. Example: hideLoading 200 ms after showLoading cancels this
            // 300 ms task and no popup ever appears.
            taskHandler = Handler()
            taskHandler?.postDelayed({
                showTask = false
                isShow = true
                dialog.show()
            }, 300)
        }
    }

    /**
     * 通用取消加载框
     */
    open fun dismissDialog() {
        // A pending show is cancelled rather than shown and then hidden.
        if (showTask) {
            taskHandler?.removeCallbacksAndMessages(null) //移除延时显示等待框
            showTask = false
        }

        if (isShow) {
            dialog
                    .delayDismiss(600)  //延时600ms才隐藏弹窗
            // Same as setting isShow to false, since this branch runs only when it is true.
            isShow = !isShow
        }
    }

    /**
     * Drops any pending delayed show so dialog.show is not called on a destroyed activity.
     */
    override fun onDestroy() {
        // remove dialog task
        taskHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * 清除所有已经存在的Fragment
     */
    open fun clearAllFragmentExistBeforeCreate() {
        val fragments = supportFragmentManager.fragments
        // Without fragments there is nothing to commit.
        if (fragments.isEmpty()) return
        val trans = supportFragmentManager.beginTransaction()
        fragments.forEach {
            trans.remove(it)
        }
        // commitNow applies the removals before onCreate returns.
        trans.commitNow()
    }

    /**
     * 判断是否存在透明或者模糊的主题
     */
    @get:SuppressLint("PrivateApi")
    private val isTranslucentOrFloating: Boolean
        get() {
            // Stays false on any reflection failure, which turns off both the orientation reset
            // and the request filter.
            var result = false
            try {
                // Reads the platform's internal Window styleable array and hands the theme's
                // values to the hidden static ActivityInfo.isTranslucentOrFloating, hence the null
                // receiver; the getter repeats this on every access.
                val styleableRes = Class.forName("com.android.internal.R\$styleable")
                    .getField("Window").get(null) as IntArray
                val ta = obtainStyledAttributes(styleableRes)
                val m = ActivityInfo::class.java.getMethod(
                    "isTranslucentOrFloating",
                    TypedArray::class.java
                )
                m.isAccessible = true
                result = m.invoke(null, ta) as Boolean
                ta.recycle()
                m.isAccessible = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }

    /**
     * 通过反射将当前 Activity 的 screenOrientation 重置为 SCREEN_ORIENTATION_UNSPECIFIED
     *
     * @return 是否修改成功
     */
    private fun fixOrientation(): Boolean {
        try {
            // Reaches into Activity's private mActivityInfo so the stored orientation becomes
            // unspecified; failures are printed and reported as false.
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val activityInfo = field[this] as ActivityInfo
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.isAccessible = false
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 版本兼容
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        /**
         * 检测是不是8.0版本并且是不是透明主题
         */
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating) {
            // On Android 8.0 translucent activities the request is dropped entirely, so subclasses
            // cannot lock the orientation there.
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    /** 使用 LoadSir 的基类均可使用 loadService 进行状态切换 */
    var loadService: LoadService<Any>? = null

    /**
     * 创建LoadService，默认返回 null，需要的子类覆写此方法
     */
    open fun createLoadService(): LoadService<Any>? = null

}
