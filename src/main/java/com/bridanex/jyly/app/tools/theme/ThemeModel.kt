/*
 * Holds the app's light or dark theme choice and the palette of exercise colors derived from it.
 * The constructor reads the saved theme code from shared preferences first, then fills an
 * ExerciseColors object for that code. updateTheme changes the code, saves it and refills that
 * same palette object in place. The companion keeps one instance, which init must create before
 * instance() is used, and it also offers a helper that tints an ImageView's drawable.
 */
package com.bridanex.jyly.app.tools.theme

import android.content.Context
import android.graphics.Color
import android.widget.ImageView

import androidx.core.graphics.drawable.DrawableCompat

import com.app.base.util.SharedPreferencesHelper
import com.bridanex.jyly.app.R

class ThemeModel(var context: Context) {

    /**
     * Only THEME_DARK selects the dark palette, so any other value falls through to the light one.
     */
    private var theme = 0
    /**
     * There is one palette object per model. updateTheme refills it in place, so code holding this
     * reference sees the new colors without fetching it again.
     */
    var exerciseColors: ExerciseColors

    init {
        // This must run before buildExerciseColors, because the build branches on theme.
        theme = getThemeModel()
        exerciseColors = buildExerciseColors()
    }

    fun getThemeModel(): Int {
        // Returns THEME_LIGHT when nothing is stored, and the cast assumes an Int was saved under
        // this key.
        return SharedPreferencesHelper.getParam("app_theme_model", ThemeModel.THEME_LIGHT) as Int
    }

    fun setThemeModel(model: Int) {
        // This only persists the code, so the in-memory theme and palette stay unchanged until
        // updateTheme runs.
        SharedPreferencesHelper.setParam("app_theme_model", model)
    }

    /**
     * The field is set before the rebuild that reads it. The rebuild's return value can be ignored
     * because it mutates exerciseColors directly.
     */
    fun updateTheme(theme: Int) {
        this.theme = theme
        setThemeModel(theme)
        buildExerciseColors()
    }

    /**
     * Assigns every palette field for the current theme and returns the same object it filled.
     */
    fun buildExerciseColors(): ExerciseColors {
        // Still unset while called from the constructor
        if (exerciseColors == null) {
            exerciseColors = ExerciseColors()
        }
        // For example, theme 1 takes this branch, while theme 0, 2 or -1 take the light branch.
        if (theme == ThemeModel.THEME_DARK) {
            exerciseColors.primary = Theme.instance().color(R.color.primaryDark)
            exerciseColors.appBar = Color.parseColor("#2E3540")
            exerciseColors.appBarContent = Color.parseColor("#898991")
            exerciseColors.background = Color.parseColor("#2E3540")
            exerciseColors.optionBorder = Color.parseColor("#666666")
            exerciseColors.error = Color.parseColor("#993137")
            exerciseColors.right = Color.parseColor("#297C54")
            exerciseColors.rightRate = Color.parseColor("#8E5A24")
            exerciseColors.divider = Color.parseColor("#4F5158")
            exerciseColors.deaftPan = Color.parseColor("#EFEFEF")
            exerciseColors.sheetNormal = Color.parseColor("#515761")
            exerciseColors.sheetNormalTitle = Color.parseColor("#898991")
            exerciseColors.sheetAnswered = Color.parseColor("#297C54")
            exerciseColors.sheetAnsweredTitle = Color.parseColor("#898991")

            exerciseColors.common333 = Color.parseColor("#898991")
            exerciseColors.common666 = Color.parseColor("#898991")
            exerciseColors.common999 = Color.parseColor("#5E5F66")
            exerciseColors.commonB6 = Color.parseColor("#5E5F66")
            exerciseColors.commonF6 = Color.parseColor("#2C3138")
            exerciseColors.commonWhite = Color.parseColor("#898991")
        } else {
            exerciseColors.primary = Theme.instance().color(R.color.primary)
            exerciseColors.appBar = Color.parseColor("#FFFFFF")
            exerciseColors.appBarContent = Color.parseColor("#333333")
            exerciseColors.background = Color.parseColor("#FFFFFF")
            exerciseColors.optionBorder = Color.parseColor("#E5E5E5")
            exerciseColors.error = Color.parseColor("#F85D65")
            exerciseColors.right = Color.parseColor("#31CC81")
            exerciseColors.rightRate = Color.parseColor("#EBA55A")
            exerciseColors.divider = Color.parseColor("#EEEEEE")
            exerciseColors.deaftPan = Color.parseColor("#000000")
            exerciseColors.sheetNormal = Color.parseColor("#F5F5F5")
            exerciseColors.sheetNormalTitle = Color.parseColor("#666666")
            exerciseColors.sheetAnswered = Color.parseColor("#31CC81")
            exerciseColors.sheetAnsweredTitle = Color.parseColor("#FFFFFF")

            exerciseColors.common333 = Color.parseColor("#333333")
            exerciseColors.common666 = Color.parseColor("#666666")
            exerciseColors.common999 = Color.parseColor("#999999")
            exerciseColors.commonB6 = Color.parseColor("#B6B6B6")
            exerciseColors.commonF6 = Color.parseColor("#F6F6F6")
            exerciseColors.commonWhite = Color.parseColor("#FFFFFF")
        }

        return exerciseColors
    }

    class ExerciseColors {
        var primary = 0
        var appBar = 0
        var appBarContent = 0
        var background = 0
        var optionBorder = 0
        var error = 0
        var right = 0
        var rightRate = 0
        var divider = 0
        var deaftPan = 0
        var sheetNormal = 0
        var sheetNormalTitle = 0
        var sheetAnswered = 0
        var sheetAnsweredTitle = 0

        var common333 = 0
        var common666 = 0
        var common999 = 0
        var commonB6 = 0
        var commonF6 = 0
        var commonWhite = 0
    }

    companion object {
        val THEME_LIGHT = 0

        val THEME_DARK = 1

        /**
         * This is the process-wide instance set by init. Calling init again replaces it with a new
         * model that rereads the saved theme.
         */
        private var instance: ThemeModel? = null

        fun init(context: Context) {
            instance = ThemeModel(context)
        }

        fun instance(): ThemeModel {
            // Throws NullPointerException if init has not been called yet.
            return instance!!
        }

        fun tintImage(imageView: ImageView, color: Int) {
            // mutate() gives this drawable its own state, so tinting it does not recolor other
            // views that share the same resource.
            val drawable = imageView.drawable.mutate()
            val wrapped = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(wrapped, color)
        }
    }
}
