/*
 * Configures the app process at startup and keeps the App object in a companion field once
 * onCreate runs. BaseApplication's initInSync hook sets up RxHttp over one OkHttp client with
 * 10-second connect, read and write timeouts. It also installs a per-request hook that builds the
 * Authorization header from AccountManager. The initInAsync hook registers the LoadSir empty,
 * loading and timeout pages, with success as the default state. Private helpers hold setup for
 * SmartRefreshLayout defaults, Calligraphy fonts through ViewPump, and a per-process WebView data
 * directory.
 */
package com.bridanex.jyly.app

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.webkit.WebView
import com.app.base.BaseApplication
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.bridanex.jyly.app.widget.RefreshFooter
import com.bridanex.jyly.app.widget.loadsir.EmptyCallback
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.callback.SuccessCallback
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import okhttp3.OkHttpClient
import rxhttp.RxHttp
import java.util.concurrent.TimeUnit

class App : BaseApplication() {

    companion object {
        /**
         * Declared lateinit, so reading it before onCreate assigns it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var insance: App
    }

    override fun onCreate() {
        super.onCreate()
        insance = this
    }

    override fun initInSync() {

        // 初始化rxhttp
        initRxHttp()
    }

    override fun initInAsync() {
        //初始化 LoadSir
        LoadSir.beginBuilder()
            .addCallback(EmptyCallback())//空情况
            .addCallback(LoadingCallback())//等待
            .addCallback(TimeoutCallback())//超时

            .setDefaultCallback(SuccessCallback::class.java) //设置默认加载状态页
            .commit()
    }


    /**
     * 初始化刷新组件
     */
    private fun initSmartRefresh() {
        // Registers defaults on the SmartRefreshLayout class itself, not on a single layout, so
        // they are shared settings.
        SmartRefreshLayout.setDefaultRefreshInitializer { _, layout ->
            layout.setReboundDuration(300)
            layout.setHeaderHeight(80f)
            layout.setFooterHeight(50f)
            layout.setDragRate(0.4f)
            layout.setFooterHeight(100f)

        }
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            layout.setEnableHeaderTranslationContent(true)
            // The spinner colour comes from the current Theme's primary colour, read each time a
            // header is created.
            MaterialHeader(context).setColorSchemeColors(Theme.instance().color(R.color.primary)).also {
                it.setShowBezierWave(false)//是否显示贝塞尔曲线
                it.setSize(50)
            }
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            RefreshFooter(context)
        }

    }

    /**
     * 初始化rxhttp
     */
    private fun initRxHttp() {
        //okhttp配置,自行扩展
        val okClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build()

        //关闭调试日志
        RxHttp.setDebug(false)
        //RxHttp 初始化
        RxHttp.init(okClient)
        //已登录时添加授权请求头
        RxHttp.setOnParamAssembly { p ->
            if (AccountManager.instance().isSigned()) {
                // The assembly hook runs as each request is built, so sign-in state and token are
                // read then; signing in or out changes later requests without reinitialising
                // RxHttp.
                p.addHeader("Authorization", "Bearer ${AccountManager.instance().token()}")
            } else {
                p.addHeader("Authorization", "")
            }
        }
    }

    /**
     * 初始化字体
     */
    private fun initCalligraphy() {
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

    /**
     * dataDirectorySuffix
     */
    private fun initWebprocess() {
        // WebView.setDataDirectorySuffix only exists from Android P (API 28), so older devices
        // skip the whole step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            var processName = ""
            // Finds this process's name by matching its pid against the running app processes.
            am.runningAppProcesses.forEach {
                if (it.pid == Process.myPid()) {
                    processName = it.processName
                }
            }
            // The main process keeps the default WebView directory, while any other process of the
            // app gets a suffix named after itself, so processes don't share one data directory.
            if ("com.bridanex.jyly.app" != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

}
