/*
 * Decides where the app goes when it starts and sets up app-wide libraries before that. On first
 * launch it shows a privacy dialog that only Agree or Cancel can close. Agreeing runs open(),
 * which clears the stored "is_first" flag, runs init() and starts the guide. On later launches
 * open() runs at once, waits for a timer, then opens the main or sign-in screen. init() fills
 * global settings for themes, refresh layouts, fonts, request errors and the WebView directory, so
 * it runs before any of those next screens.
 */
package com.bridanex.jyly.app.ui.launch.ui

import android.content.Context
import android.content.Intent
import android.app.ActivityManager
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.webkit.WebView
import com.app.base.BaseApplication
import com.app.base.base.BaseActivity
import com.app.base.response.ApiExceptionConfig
import com.app.base.util.SharedPreferencesHelper
import com.app.base.util.VerifyCodeTimer
import com.app.base.util.ext.toast
import com.bridanex.jyly.app.Constant
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.jpush.JPushHelper
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeModel
import com.bridanex.jyly.app.ui.guide.ui.GuideActivity
import com.bridanex.jyly.app.ui.main.ui.MainActivity
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.bridanex.jyly.app.ui.sign_in.ui.SignInActivity
import com.bridanex.jyly.app.ui.web.ui.WebActivity
import com.bridanex.jyly.app.widget.PrivacyPolicyDialog
import com.bridanex.jyly.app.widget.RefreshFooter
import com.loper7.layout.TitleBar
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.bugly.Bugly
import com.zzhoujay.richtext.RichText
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import rxhttp.RxHttp

class LaunchActivity : BaseActivity() {

    override fun initView() {
        // The default of true means a fresh install, with nothing stored yet, takes the
        // first-launch path.
        val isFirst = SharedPreferencesHelper.getParam("is_first", true) as Boolean

        if (isFirst) {
            val dialog = PrivacyPolicyDialog(context).apply {
                setOnButtonClickListener(object : PrivacyPolicyDialog.OnButtonClickListener {
                    override fun onClickPrivacy(text: String) {
                        // The dialog passes back the tapped link text, and only these two exact
                        // titles open a page. Any other text is ignored.
                        when (text) {
                            "《用户协议》" -> {
                                WebActivity.start(this@LaunchActivity, Constant.buildUseAgreement())
                            }
                            "《隐私政策》" -> {
                                WebActivity.start(this@LaunchActivity, Constant.buildPrivacyPolicy())
                            }
                        }
                    }

                    // Declining closes the app without saving the flag, so the dialog shows again
                    // on the next launch.
                    override fun onClickCancel() {
                        this@LaunchActivity.finish()
                    }

                    override fun onClickAgree() {
                        open(isFirst)
                    }
                })
            }
            // With touch-outside and back-press dismissal off, the dialog can only close through
            // one of its buttons.
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(dialog)
                .show()
        } else {
            open(isFirst)
        }
    }

    /**
     * 进入
     */
    private fun open(isFirst: Boolean) {
        // The flag is saved before the guide opens, so even if the guide is left early, later
        // launches skip the dialog.
        SharedPreferencesHelper.setParam("is_first", false)
        init()
        if (isFirst) {
            startActivity(Intent(this@LaunchActivity, GuideActivity::class.java))
        } else {
            // Only on returning launches does the app wait for this timer before routing. The
            // first launch goes straight to the guide.
            VerifyCodeTimer(2000, 1000).setFinishListener(object : VerifyCodeTimer.FinishListener {
                override fun onFinish() {
                    // The choice between main and sign-in is made when the timer finishes, not
                    // when it starts.
                    if (AccountManager.instance().isSigned()) {
                        startActivity(Intent(this@LaunchActivity, MainActivity::class.java))
                    } else {
                        startActivity(Intent(this@LaunchActivity, SignInActivity::class.java))
                    }
                    // Finishing the launch screen here removes it from the back stack, so Back
                    // from the next screen does not return to it.
                    finish()
                }
            }).start()
        }
    }

    fun init() {
        Theme.init(applicationContext)
        ThemeModel.init(applicationContext)
        AccountManager.instance()
        JPushHelper.getInstance(applicationContext).initJpush()
        initSmartRefresh()
        initCalligraphy()
        initWebProcess()
        // Sets how failed requests are handled app-wide. A 401 code signs the user out and sends
        // them to sign-in. Any other code shows its message as a toast, or a default retry text
        // when the message is null or empty.
        ApiExceptionConfig.setBuilder(object : ApiExceptionConfig.Builder() {
            override fun disposeException(code: Int, message: String?) {
                when (code) {
                    401 -> {
                        AccountManager.instance().signOut()
                        val intent = Intent(BaseApplication.context, SignInActivity::class.java)
                        // The activity is started from the application context, not an activity,
                        // so the new-task flag is needed.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        BaseApplication.context.startActivity(intent)
                    }
                    else -> {
                        BaseApplication.context.toast(if (message.isNullOrEmpty()) "网络请求失败，请重试" else message)
                    }
                }
            }

        })
        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", false)
        // 设置缓存目录
        RichText.initCacheDir(this)
        TitleBar.getConfig()
            // titleText 设置
            .setTitleTextSize(applicationContext, 19)
            .setTitleTextColor(Theme.instance().color(R.color.common333))
            // menuText 设置
            .setMenuTextSize(applicationContext, 16)
            .setMenuTextColor(Theme.instance().color(R.color.common666))
            // padding  设置
            .setPadding(applicationContext, 16)
            .setCenterTitle(true)
            .setUseRipple(false)
            .setTitleTextBold(false)
            .setTitleEllipsize(TextUtils.TruncateAt.MARQUEE)
            .setBackgroundColor(Color.WHITE)
            // border 设置
            .setBorderColor(Theme.instance().color(R.color.divider))
            .setShowBorder(false)
            .setBorderWidth(applicationContext, 1f)

        // 创建文件夹
        Constant.createRootDir(Constant.rootDir)
    }

    private fun initSmartRefresh() {
        // These defaults apply only to refresh layouts created after this call, which is why it
        // runs in init() before later screens inflate them.
        SmartRefreshLayout.setDefaultRefreshInitializer { _, layout ->
            layout.setReboundDuration(300)
            layout.setHeaderHeight(80f)
            layout.setFooterHeight(50f)
            layout.setDragRate(0.4f)
            layout.setFooterHeight(100f)
        }
        // Each new layout gets a Material header tinted with the theme's primary color, without
        // the wave, and its content moves down with the header.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, refreshLayout ->
            refreshLayout.setEnableHeaderTranslationContent(true)
            MaterialHeader(context).also {
                it.setColorSchemeColors(Theme.instance().color(R.color.primary))
                it.setShowBezierWave(false)
                it.setSize(50)
            }
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
            RefreshFooter(context)
        }
    }

    private fun initRxHttp() {
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build()
        RxHttp.setDebug(false)
        RxHttp.init(okHttpClient)
        RxHttp.setOnParamAssembly {
            if (AccountManager.instance().isSigned()) {
                it.addHeader("Authorization", "Bearer " + AccountManager.instance().token())
            } else {
                it.addHeader("Authorization", "")
            }
        }
    }

    private fun initCalligraphy() {
        // Installs a global view inflation interceptor, so views can name a font through the
        // fontPath attribute.
        ViewPump.init(
            ViewPump.builder()
                .addInterceptor(
                    CalligraphyInterceptor(
                        CalligraphyConfig.Builder()
                            .setFontAttrId(R.attr.fontPath)
                            .build()
                    )
                )
                .build()
        )
    }

    private fun initWebProcess() {
        // WebView初始化
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Finds this process's name by matching its pid against the running app processes.
            val processName =
                BaseApplication.context.getSystemService(Context.ACTIVITY_SERVICE).let {
                    var pName = ""
                    (it as ActivityManager).runningAppProcesses.forEach { info ->
                        if (info.pid == android.os.Process.myPid()) {
                            pName = info.processName
                        }
                    }
                    pName
                }
            // From Android P, WebView data directories cannot be shared between processes of one
            // app. So any process whose name differs from the package name gets its own directory
            // suffix. This must be set before a WebView is first used in that process.
            if ("com.bridanex.jyly.app" != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_launch
    }

    override fun initListener() {

    }

    override fun initTheme() {

    }

    override fun initData() {

    }
}
