/*
 * Shows a web address or an HTML string in a WebView and offers page scripts a way to save an
 * image to the gallery. The caller passes the content through start() as the "url" extra, and
 * initView reads it back and loads it. LoadSir wraps the WebView and shows a loading view until
 * TWebView reports that the page has finished, and the page title replaces the title bar text. The
 * CustomJs bridge decodes base64 image data from the page, writes it as a JPEG under
 * Constant.rootDir and asks the media scanner to index the file.
 */
package com.bridanex.jyly.app.ui.web.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.os.bundleOf
import com.app.base.base.BaseActivity
import com.app.base.util.ext.toast
import com.bridanex.jyly.app.Constant
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.ui.web.widget.TWebView
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.loper7.layout.TitleBar
import kotlinx.android.synthetic.main.activity_web.*
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date

class WebActivity : BaseActivity() {

    /**
     * Set from the "url" extra in initView; it holds either an address or a whole HTML string.
     */
    private var url: String? = ""

    companion object {

        /**
         * The value goes under the "url" key that initView reads, so an HTML string can be passed
         * here as well as an address.
         */
        fun start(activity: Activity, url: String) {
            val bundle = bundleOf("url" to url)
            val intent = Intent(activity, WebActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun initTheme() {
    }

    override fun getLayout(): Int {
        return R.layout.activity_web
    }

    override fun initView() {

        url = intent.getStringExtra("url")
        Log.d("web_url",url)
        // Anything that is not a web address is treated as raw HTML
        if (url!!.startsWith("http")) {
            webView.loadUrl(url)
        } else {
            // With a null base URL, relative links and resources in the HTML have no page origin
            // to resolve against.
            webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null)
        }
        // The loading view shows at once; onPageFinished below swaps it for the content.
        loadService?.showCallback(LoadingCallback::class.java)

        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run.
        webView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                return true
            }
        })

        webView.setLoadListener(object : TWebView.LoadListener {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
               // This runs on each page start TWebView reports, so navigations and reloads bring
               // the loading view back.
               loadService?.showCallback(LoadingCallback::class.java)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                loadService?.showSuccess()
            }
        })

        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Each new document title replaces the header text, so the title follows the page
                // as it navigates.
                titleBar.titleText = title
            }
        }

        // Exposed to page scripts as "saveObj"
        webView.addJavascriptInterface(CustomJs(this), "saveObj")
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun createLoadService(): LoadService<Any>? {
        // Tapping LoadSir's callback view reloads the current page in place.
        return LoadSir.getDefault().register(webView, object : Callback.OnReloadListener {
            override fun onReload(v: View?) {
                webView.reload()
            }
        })
    }

    /**
     * The activity is held so the bridge can send the scan broadcast and show toasts.
     */
    class CustomJs(var activity: BaseActivity) {

        @JavascriptInterface
        fun saveImg(img: String) {
            Log.e("ok","img = $img")
            try {
                // Strip the "data:image/...;base64," prefix of a data URI
                val bytes = if (img.startsWith("data:image/")) {
                    // Only the text after the first comma is decoded; a data URI with no comma
                    // makes index 1 throw, and the catch shows the error toast.
                    Base64.decode(img.split(",")[1], Base64.DEFAULT)
                } else {
                    Base64.decode(img, Base64.DEFAULT)
                }

                // decodeByteArray returns null when the bytes are not an image it can read, and
                // the elvis turns that into an exception so the error toast runs.
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    ?: throw IllegalArgumentException("not an image")

                val date = Date(System.currentTimeMillis())
                // The name has one-second precision, so two saves within the same second share a
                // name and the second overwrites the first.
                val format = SimpleDateFormat("yyyyMMddHHmmss")
                val fileName = "ScreenShot-${format.format(date)}"
                val bitmapFile = File(Constant.rootDir, "$fileName.JPEG")
                val fos: OutputStream = FileOutputStream(bitmapFile)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.close()
                // The scan broadcast indexes the new file so that it appears in the gallery.
                val intent: Intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                val uri: Uri = Uri.fromFile(bitmapFile)
                intent.data = uri
                activity.sendBroadcast(intent)
                // Page scripts call this on the WebView's bridge thread; a toast needs the main one.
                activity.runOnUiThread { activity.toast("图片已保存至相册") }
            } catch (e: Exception) {
                Log.e("ok","error = ${e.message}")
                // The failure toast also goes through runOnUiThread, for the same thread reason as
                // the success toast.
                activity.runOnUiThread { activity.toast("保存图片出错") }
            }
        }
    }
}
