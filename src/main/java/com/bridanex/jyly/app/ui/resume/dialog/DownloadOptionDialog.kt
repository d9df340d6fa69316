/*
 * A bottom popup offers two download choices, image or PDF, each shown as an icon on a circle
 * tinted with the theme's primary colour. A caller builds the dialog and attaches a listener
 * through the chainable setter. Each tap is forwarded to that listener together with the dialog
 * itself, so the listener can act on it. If no listener was set, taps do nothing.
 */
package com.bridanex.jyly.app.ui.resume.dialog

import android.content.Context
import android.widget.ImageView
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.lxj.xpopup.core.BottomPopupView
import com.ruanjiang.motorsport.util.ext.clickWithAnim

class DownloadOptionDialog(context: Context) : BottomPopupView(context) {

    private var onClickListener: OnClickListener? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_download_options
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.iv_download_image).let {
            it.background = ThemeShapeUtils.getCircle(Theme.instance().color(R.color.primary))
        }
        findViewById<ImageView>(R.id.iv_download_pdf).let {
            it.background = ThemeShapeUtils.getCircle(Theme.instance().color(R.color.primary))
        }

        findViewById<ImageView>(R.id.iv_download_image).clickWithAnim {
            onClickListener?.onClickImage(this)
        }
        findViewById<ImageView>(R.id.iv_download_pdf).clickWithAnim {
            onClickListener?.onClickPdf(this)
        }
    }

    /**
     * Returns this so the call can be chained after construction. Calling it again replaces the
     * earlier listener.
     */
    fun setOnClickListener(listener: OnClickListener): DownloadOptionDialog {
        this.onClickListener = listener
        return this
    }

    interface OnClickListener {
        fun onClickImage(dialog: DownloadOptionDialog)
        fun onClickPdf(dialog: DownloadOptionDialog)
    }
}
