/*
 * setUp runs from both constructors, so a view built in code or inflated from XML gets the same
 * settings and client. The client reads loadListener on each callback, so setLoadListener may be
 * called before or after loading starts, and null silences it.
 */
package com.bridanex.jyly.app.ui.web.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The app's WebView: JavaScript and DOM storage on, zoom off, links opened in place, and page
 * start/finish reported to a LoadListener (the screens switch their loading page with it).
 */
class TWebView : WebView {

    private var loadListener: LoadListener? = null

    constructor(context: Context) : super(context) {
        setUp()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setUp()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setUp() {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
        settings.displayZoomControls = false
        // Together with loadWithOverviewMode, pages use their viewport meta tag; without one they
        // are zoomed out to fit the screen width.
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.defaultTextEncodingName = "UTF-8"
        // Lets an https page load http resources as well.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // http and https links load in this view and return true; other schemes return
                // false, leaving them to the WebView's own handling.
                if (url != null && url.startsWith("http")) {
                    view?.loadUrl(url)
                    return true
                }
                return false
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // The default handling runs before the listener is told; with no listener only the
                // default runs.
                super.onPageStarted(view, url, favicon)
                loadListener?.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                loadListener?.onPageFinished(view, url)
            }
        }
    }

    fun setLoadListener(listener: LoadListener?) {
        loadListener = listener
    }

    interface LoadListener {
        fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)
        fun onPageFinished(view: WebView?, url: String?)
    }
}
