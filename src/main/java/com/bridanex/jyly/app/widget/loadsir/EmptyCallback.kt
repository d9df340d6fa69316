package com.bridanex.jyly.app.widget.loadsir

import com.bridanex.jyly.app.R
import com.kingja.loadsir.callback.Callback

/**
 * "No data" page: a picture and "暂无数据"; screens change both with EmptyTransport.
 */
class EmptyCallback : Callback() {
    /**
     * The layout must hold iv_empty and tv_empty, which EmptyTransport fills in.
     */
    override fun onCreateView(): Int = R.layout.layout_empty
}
