/*
 * Passes an ImageView click to the adapter's listener as onClickAdd with the holder's data
 * position.
 */
package com.bridanex.jyly.app.ui.resume.adapter

import android.widget.ImageView

class AddClickAction(private val holder: ResumeOptionAdapter.ViewHolder) : (ImageView) -> Unit{
    override fun invoke(view: ImageView) {
        holder.adapter.onOperationListener?.onClickAdd(holder.dataPosition)
    }
}
