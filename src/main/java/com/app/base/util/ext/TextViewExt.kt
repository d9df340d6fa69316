/*
 * Extension helpers that attach sized compound images to a TextView, tint those images and the
 * text, and color the first match of a substring. Tinting only reaches images already attached, so
 * drawable must run before drawableColor or tintColor.
 */
package com.app.base.util.ext

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat

/**
 * 设置文本左右图片
 * @param left 左边
 * @param right 右边
 * @param top 上面
 * @param bottom 下面
 * @param padding 边距
 */
fun TextView.drawable(left: Drawable? = null, right: Drawable? = null, top: Drawable? = null, bottom: Drawable? = null, padding: Int = 0) {
    //必须设置图片大小，否则不显示
    left?.setBounds(0, 0, left.minimumWidth, left.minimumHeight)
    right?.setBounds(0, 0, right.minimumWidth, right.minimumHeight)
    top?.setBounds(0, 0, top.minimumWidth, top.minimumHeight)
    bottom?.setBounds(0, 0, bottom.minimumWidth, bottom.minimumHeight)
    // Takes images in left, top, right, bottom order, which differs from this function's parameter
    // order.
    setCompoundDrawables(left, top, right, bottom)
    compoundDrawablePadding = padding
}

/**
 * 设置文本左右颜色
 * @param color 颜色
 */
fun TextView.drawableColor(color: Int) {
    for (i in compoundDrawables.indices) {
        if (compoundDrawables[i] != null) {
            // Mutating first keeps the tint on this image rather than on others that share its
            // state.
            var drawable: Drawable = compoundDrawables[i].mutate()
            drawable = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(drawable, color)
        }
    }
}

/**
 * 设置文本左右跟字体颜色
 * @param color 颜色
 */
fun TextView.tintColor(color: Int) {
    setTextColor(color)
    drawableColor(color)
}

/**
 * 文字局部高亮
 * @param focus 高亮内容
 * @param color 高亮颜色
 */
fun TextView.highLight(focus: String, color: Int) {
    if (text.contains(focus)) {
        // Only the first match is colored: text "abcbc" with focus "bc" gives start 1 and end 3.
        val start = text.indexOf(focus)
        val end = start + focus.length
        val span = SpannableStringBuilder(text)
        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted right after the match also takes the color.
        span.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        text = span
    }
}
