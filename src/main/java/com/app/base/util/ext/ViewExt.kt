package com.app.base.util.ext

import android.view.View

/** visibility = VISIBLE */
fun View.visible() {
    visibility = View.VISIBLE
}

/** visibility = GONE */
fun View.gone() {
    visibility = View.GONE
}

/** visibility = INVISIBLE */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/** true when visibility is VISIBLE (the view's own flag, not its parents'). */
fun View.isVisible(): Boolean = visibility == View.VISIBLE

/** Makes every given view VISIBLE. */
fun visible(vararg views: View) {
    views.forEach { it.visibility = View.VISIBLE }
}

/** Makes every given view GONE. */
fun gone(vararg views: View) {
    views.forEach { it.visibility = View.GONE }
}

/** Sets the layout height in px and re-applies the layout params. */
fun View.height(height: Int) {
    val lp = layoutParams
    if (lp == null) {
        // A view with no layout params yet gets MATCH_PARENT width.
        layoutParams = android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, height)
    } else {
        lp.height = height
        // Assigning layoutParams again requests a new layout. Changing lp.height alone does not.
        layoutParams = lp
    }
}

/** setOnClickListener shorthand; block gets the view itself. */
fun <T : View> T.click(block: (T) -> Unit) {
    // block receives the view typed as T, so no cast is needed.
    setOnClickListener { block(this) }
}
