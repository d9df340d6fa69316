package com.app.base.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.app.base.util.ext.height

/**
 * Status bar colour, immersive (content under the status bar) mode, icon colour and height.
 */
object StatusBarHelper {

    /** Colour value for setStatusBar meaning "transparent, content drawn under the status bar". */
    const val TRANSPARENT = -101

    /**
     * Colours the status bar. TRANSPARENT (-101) makes it transparent and lays the content out
     * under it (the screen then sizes a spacer with setStatusBarViewHeight). Any other colour is
     * used as it is, with dark icons on a light colour and light icons on a dark one.
     */
    @JvmStatic
    fun setStatusBar(activity: Activity, color: Int) {
        val window = activity.window ?: return
        // statusBarColor takes effect only with FLAG_TRANSLUCENT_STATUS cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val decor = window.decorView
        if (color == TRANSPARENT) {
            // LAYOUT_FULLSCREEN lets content draw under the status bar. LAYOUT_STABLE keeps the
            // insets steady when system bars show or hide.
            decor.systemUiVisibility = decor.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        } else {
            // A solid colour clears both layout flags, so content returns below the bar. Icon
            // colour is set only in this branch; TRANSPARENT keeps the current icons.
            decor.systemUiVisibility = decor.systemUiVisibility and
                    (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE).inv()
            window.statusBarColor = color
            setDarkStatusIcon(activity, isLightColor(color))
        }
    }

    /** Dark status bar icons and text when dark is true, light ones otherwise (API 23+). */
    @JvmStatic
    fun setDarkStatusIcon(activity: Activity, dark: Boolean) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23. Below that, the icons stay as they
        // are.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decor = activity.window?.decorView ?: return
        decor.systemUiVisibility = if (dark) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /** Sets a spacer view's height to the status bar height. */
    @JvmStatic
    fun setStatusBarViewHeight(view: View?) {
        if (view == null) return
        view.height(getStatusBarHeight(view.context))
    }

    /** The status bar height in px (the framework's status_bar_height, else 24dp). */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val res = context.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when no such resource exists.
        val height = if (id > 0) res.getDimensionPixelSize(id) else 0
        return if (height > 0) height else DisplayUtil.dip2px(context, 24f)
    }

    private fun isLightColor(color: Int): Boolean {
        // A colour that is more than half transparent counts as light, which gives dark icons.
        if (Color.alpha(color) < 128) return true
        // Weighted luma on a 0–255 scale. For 0xFF2196F3: 0.299·33 + 0.587·150 + 0.114·243 ≈
        // 125.6, below 160, so the colour is dark and gets light icons.
        val luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)
        return luminance >= 160
    }
}
