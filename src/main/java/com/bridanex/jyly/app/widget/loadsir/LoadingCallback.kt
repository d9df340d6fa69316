/*
 * Gives LoadSir the loading layout and consumes reload taps while it shows.
 */
package com.bridanex.jyly.app.widget.loadsir

import android.content.Context
import android.view.View
import com.bridanex.jyly.app.R
import com.kingja.loadsir.callback.Callback

/**
 * "加载中..." page; taps on it do nothing.
 */
class LoadingCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_loading

    /**
     * Returning true marks the reload as handled.
     */
    override fun onReloadEvent(context: Context?, view: View?): Boolean = true
}
