/*
 * Shows a popup attached to another view with like and collect buttons, forwarding each tap to a
 * listener and then dismissing itself; the layout and dark rounded background are supplied to
 * AttachPopupView through the overrides.
 */
package com.bridanex.jyly.app.ui.xz_wiki.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.TextView
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.lxj.xpopup.core.AttachPopupView
import com.ruanjiang.motorsport.util.ext.clickWithAnim

@SuppressLint("ViewConstructor")
class OperateDialog(context: Context) : AttachPopupView(context) {
    /**
     * Stays null until setOnOperateListener is called, so taps before then only dismiss the popup.
     */
    private var onOperateListener: OnOperateListener? = null
    override fun onCreate() {
        super.onCreate()
        // The listener is read at tap time, so one set after creation still receives the call.
        findViewById<TextView>(R.id.btn_like).clickWithAnim {
            onOperateListener?.onLike()
            dismiss()
        }
        findViewById<TextView>(R.id.btn_collect).clickWithAnim {
            onOperateListener?.onCollect()
            dismiss()
        }
    }


    override fun getImplLayoutId(): Int {
        return R.layout.dialog_xz_search_operate
    }

    override fun getBackground(): Drawable {
        // Black at alpha 0xcc, about 80% opaque, with corner value 5.
        return ThemeShapeUtils.getRound(context, 5, Color.parseColor("#cc000000"))
    }

    /**
     * Returns this so the setter can be chained while building the popup.
     */
    fun setOnOperateListener(onOperateListener: OnOperateListener): OperateDialog {
        this.onOperateListener = onOperateListener
        return this
    }


    interface OnOperateListener {
        fun onLike()
        fun onCollect()
    }
}
