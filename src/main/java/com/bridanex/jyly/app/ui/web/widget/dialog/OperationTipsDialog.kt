/*
 * Shows a centered popup with a title, a description, an icon and one action button, configured
 * through chained setters that each return the same dialog. The setters only store values in
 * fields. onCreate later copies those values into the layout named by getImplLayoutId and colors
 * the button with the theme's primary color. The setters therefore have to be called before the
 * popup is created for their values to appear. Pressing the button dismisses the popup and then
 * calls the optional OperationListener.
 */
package com.bridanex.jyly.app.ui.web.widget.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.allen.library.SuperButton
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.lxj.xpopup.core.CenterPopupView
import com.ruanjiang.motorsport.util.ext.clickWithAnim

class OperationTipsDialog(context: Context) : CenterPopupView(context) {

    private var title: String = ""
    private var desc: String = ""
    private var ico: Int = 0
    private var butonStr: String = ""
    private var operationListener: OperationListener? = null

    override fun onCreate() {
        super.onCreate()

        findViewById<SuperButton>(R.id.btn_operation)
            .setShapeStrokeColor(
                Theme.instance().color(
                    R.color.primary
                )
            ).setUseShape()

        findViewById<SuperButton>(R.id.btn_operation).setTextColor(
            Theme.instance()
                .color(R.color.primary)
        )

        // Dismisses first and then notifies. With no listener set, the button only closes the
        // popup.
        findViewById<SuperButton>(R.id.btn_operation).clickWithAnim {
            dismiss()
            operationListener?.onOperation()
        }

        findViewById<TextView>(R.id.tv_title).apply {
            text = title
        }

        findViewById<TextView>(R.id.tv_desc).apply {
            text = desc
        }

        findViewById<SuperButton>(R.id.btn_operation).apply {
            text = butonStr
        }

        findViewById<ImageView>(R.id.iv_ico).apply {
            setImageResource(ico)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_operation_tips
    }

    fun setTitle(title: String): OperationTipsDialog {
        this.title = title
        return this
    }

    fun setDesc(desc: String): OperationTipsDialog {
        this.desc = desc
        return this
    }

    fun setIco(ico: Int): OperationTipsDialog {
        this.ico = ico
        return this
    }

    fun setButon(
        butonStr: String,
        operationListener: OperationListener?
    ): OperationTipsDialog {
        this.butonStr = butonStr
        this.operationListener = operationListener
        return this
    }

    /**
     * Same as the two-argument form with a null listener, so the button just dismisses.
     */
    fun setButon(butonStr: String): OperationTipsDialog {
        setButon(butonStr, null)
        return this
    }


    interface OperationListener {
        fun onOperation()
    }
}
