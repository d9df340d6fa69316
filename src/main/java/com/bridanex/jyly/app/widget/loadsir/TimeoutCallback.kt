package com.bridanex.jyly.app.widget.loadsir

import com.bridanex.jyly.app.R
import com.kingja.loadsir.callback.Callback

/**
 * Network failure page ("网络请求失败，点击重试"); a tap goes to the screen's OnReloadListener.
 */
class TimeoutCallback : Callback() {
    /**
     * Keeps the default reload handling.
     */
    override fun onCreateView(): Int = R.layout.layout_timeout
}
