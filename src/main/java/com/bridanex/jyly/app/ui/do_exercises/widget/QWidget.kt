package com.bridanex.jyly.app.ui.do_exercises.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Base of the question page parts (base info, topic, options, material, statistics, analysis):
 * inflates bindLayout() into itself, then runs initView, loadTheme, bindListener and doBusiness
 * in that order. loadTheme is public so the page can re-apply the exercise theme later.
 */
abstract class QWidget : LinearLayout {

    constructor(context: Context) : super(context) {
        setUp()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        setUp()
    }

    /**
     * setUp runs from the superclass constructor, before a subclass's own property initialisers.
     * An override must not rely on fields set there, and values it assigns to them may be
     * overwritten afterwards.
     */
    private fun setUp() {
        orientation = VERTICAL
        // The layout is inflated first, so initView can already find the child views.
        inflate(context, bindLayout(), this)
        initView()
        loadTheme()
        bindListener()
        doBusiness()
    }

    abstract fun bindLayout(): Int

    abstract fun initView()

    abstract fun loadTheme()

    abstract fun bindListener()

    abstract fun doBusiness()
}
