/*
 * Shows one bottom-bar tab whose icon, label colour and selected state follow a focus flag. build
 * stores a Build and sets the label, and setFocus changes the flag. Both then call render, which
 * picks the focused or the normal value of each pair. ControlGroup calls setFocus as tabs are
 * selected.
 */
package com.bridanex.jyly.app.widget.control

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme

/**
 * One item of the bottom bar: an icon over a label, each with a normal and a focused look given
 * by a [Build]. The text colours are colour resource ids, read through the app theme.
 */
class ControlTab @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val icon: ImageView
    private val label: TextView
    /**
     * Every id starts at 0, so a render before build clears the icon and leaves the text colour
     * untouched.
     */
    private var build = Build()
    private var focus = false

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        inflate(context, R.layout.layout_control_tab, this)
        // The !! makes a layout that lacks either id fail right away, at construction.
        icon = findViewById(R.id.iv_tab_icon)!!
        label = findViewById(R.id.tv_tab_text)!!
    }

    fun build(build: Build): ControlTab {
        this.build = build
        label.text = build.text
        render()
        return this
    }

    fun setFocus(focus: Boolean) {
        this.focus = focus
        render()
    }

    private fun render() {
        val iconRes = if (focus) build.focusIcon else build.normalIcon
        // Icon id 0 means no icon, so the image is cleared rather than resource 0 being loaded.
        if (iconRes != 0) icon.setImageResource(iconRes) else icon.setImageDrawable(null)
        val colorRes = if (focus) build.focusTextColor else build.normalTextColor
        // Colour id 0 keeps the current colour. Any other id is resolved through Theme.instance()
        // on every render, not cached.
        if (colorRes != 0) label.setTextColor(Theme.instance().color(colorRes))
        // isSelected mirrors focus, so state lists keyed on the selected state follow it.
        isSelected = focus
    }

    /**
     * Fluent setters that return this; the private property setters allow values to change only
     * through them.
     */
    class Build {
        var normalIcon = 0
            private set
        var focusIcon = 0
            private set
        var normalTextColor = 0
            private set
        var focusTextColor = 0
            private set
        var text = ""
            private set

        fun setIcon(normal: Int, focus: Int): Build {
            normalIcon = normal
            focusIcon = focus
            return this
        }

        /** Colour resource ids (R.color.*). */
        fun setTextColor(normal: Int, focus: Int): Build {
            normalTextColor = normal
            focusTextColor = focus
            return this
        }

        fun setText(text: String): Build {
            this.text = text
            return this
        }
    }
}
