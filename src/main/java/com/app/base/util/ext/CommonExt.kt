/*
 * Small extensions: a toast that shows its text in a custom layout, and readers that return a text
 * field's trimmed content.
 */
package com.app.base.util.ext

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import android.view.LayoutInflater
import android.view.View

import com.app.base.R

fun Context.toast(str: String, length: Int = Toast.LENGTH_SHORT) {
    val toast = Toast.makeText(this, str, length)
    // 加载自定义的Toast布局
    val layout: View =
        LayoutInflater.from(this).inflate(R.layout.layout_custom_toast, null)
    // The custom view replaces the default look, so the text has to be put into tv_title directly.
    toast.view = layout
    val title: TextView = layout.findViewById(R.id.tv_title)
    title.text = str
    toast.show()
}

/**
 * Leading and trailing whitespace are removed; "  ab " gives "ab".
 */
fun EditText.value(): String = this.text.trim().toString()
fun TextView.value(): String = this.text.trim().toString()
