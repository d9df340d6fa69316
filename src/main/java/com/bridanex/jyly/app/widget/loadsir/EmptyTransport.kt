package com.bridanex.jyly.app.widget.loadsir

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bridanex.jyly.app.R
import com.kingja.loadsir.core.Transport

/**
 * Per-screen look of the EmptyCallback page: its picture (0 keeps the default) and its text.
 */
class EmptyTransport(
    private val iconRes: Int,
    private val text: String
) : Transport {

    /**
     * Text only: the layout's own picture stays.
     */
    constructor(text: String) : this(0, text)

    override fun order(context: Context?, view: View?) {
        if (view == null) return
        if (iconRes != 0) {
            view.findViewById<ImageView>(R.id.iv_empty)?.setImageResource(iconRes)
        }
        // The text is always set, even when it is empty. A view the layout lacks is skipped.
        view.findViewById<TextView>(R.id.tv_empty)?.text = text
    }
}
