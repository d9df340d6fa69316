/*
 * Shows the "url" argument in a WebView, either by loading it as an address or by showing it as
 * HTML. HTML that does not already start with the doctype is first wrapped by HtmlHelper in a full
 * styled page. TWebView's start and finish callbacks switch LoadSir between its loading view and
 * the content, and LoadSir's reload callback reloads the page.
 */
package com.bridanex.jyly.app.ui.web.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.app.base.base.BaseFragment
import com.app.base.util.Logger
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.ui.web.util.HtmlHelper
import com.bridanex.jyly.app.ui.web.widget.TWebView
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.fragment_web.*

class WebFragment : BaseFragment() {

    // Filled from the arguments in initView; after wrapping it holds the built page, not the raw
    // argument.
    private var url = ""

    companion object {

        /**
         * initView reads this "url" argument with requireArguments, which throws if the fragment
         * was made without arguments.
         */
        fun newInstance(url: String): WebFragment {
            val args = Bundle()
            args.putString("url", url)
            val fragment = WebFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initTheme() {
    }

    override fun getLayout(): Int {
        return R.layout.fragment_web
    }

    override fun initView() {

        url = requireArguments().getString("url")!!
        Logger.d("url->" + url)
        if (url.startsWith("http")) {
            webView.loadUrl(url)
        } else {
            // Wrap HTML fragments in a full styled page
            if (!url.startsWith("<!DOCTYPE html>")) {
                url = HtmlHelper().buildHtml(url)
            }
            webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null)
        }
        loadService?.showCallback(LoadingCallback::class.java)

        // Consuming the long press keeps the WebView's default long-press handling from running.
        webView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                return true
            }
        })

        webView.setLoadListener(object : TWebView.LoadListener {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Each page start brings back the loading view, and each finish shows the content.
                loadService?.showCallback(LoadingCallback::class.java)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                loadService?.showSuccess()
            }
        })
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun createLoadService(): LoadService<Any>? {
        // A tap on LoadSir's callback view reloads the page.
        return LoadSir.getDefault().register(webView, object : Callback.OnReloadListener {
            override fun onReload(v: View) {
                webView.reload()
            }
        })
    }

}
