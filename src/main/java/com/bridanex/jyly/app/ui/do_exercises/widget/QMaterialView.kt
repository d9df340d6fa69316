/*
 * Shows a question's reading materials as pages of a ViewPager2 with a matching tab row, plus a
 * drag handle that hands btn_drag and frame_material to a StackViewTouchListener. initView creates
 * the adapter and must run before bindData, which reads the lateinit adapter. bindData rebuilds
 * tabs and pages from the same material list, so tab positions and page positions match. It links
 * them both ways: tabSelectedListeenr moves the pager, and the page callback selects the tab.
 * Touches passing through this view are kept from the parent's interception.
 */
package com.bridanex.jyly.app.ui.do_exercises.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.viewpager2.widget.ViewPager2

import com.androidkun.xtablayout.XTabLayout
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeModel
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.do_exercises.adapter.ExerciseMaterialAdapter
import com.bridanex.jyly.app.ui.do_exercises.model.TQuestion
import com.bridanex.jyly.app.widget.StackViewTouchListener

class QMaterialView:QWidget {

    constructor(context: Context): super(context)

    constructor(context: Context, attributeSet: AttributeSet): super(context,attributeSet)


    /**
     * Set in initView; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: ExerciseMaterialAdapter
    /** The page callback of the last bind, removed at the next one. */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null


    override fun bindListener() {
    }

    override fun initView() {
        findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // ColorStateList takes the first state set that matches, so the selected entry must come
        // first; the empty set matches any state and gives common666 to unselected tabs.
        val states  = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf());
        val colors = intArrayOf(Theme.instance().color(R.color.primary), Theme.instance().color(R.color.common666))
        findViewById<XTabLayout>(R.id.tabLayout).setTabTextColors( ColorStateList(states, colors));
        adapter = ExerciseMaterialAdapter(context)
        findViewById<ViewPager2>(R.id.viewPager).adapter = adapter
        findViewById<LinearLayout>(R.id.btn_drag).setOnTouchListener(StackViewTouchListener(findViewById<LinearLayout>(R.id.btn_drag),findViewById<FrameLayout>(R.id.frame_material)))
        findViewById<LinearLayout>(R.id.btn_drag).setBackground(ThemeShapeUtils.getDrag(context,Theme.instance().color(R.color.primary)))
    }

    /**
     * Applies the same indicator, tab text and drag handle colours as initView, but from
     * ThemeModel's exercise colours instead of Theme resources.
     */
    override fun loadTheme() {
        findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(ThemeModel.instance().exerciseColors.primary)
        val states  = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf());
        val colors = intArrayOf(ThemeModel.instance().exerciseColors.primary, ThemeModel.instance().exerciseColors.common666)
        findViewById<XTabLayout>(R.id.tabLayout).setTabTextColors( ColorStateList(states, colors));
        findViewById<LinearLayout>(R.id.btn_drag).setBackground(ThemeShapeUtils.getDrag(context,ThemeModel.instance().exerciseColors.primary))

    }

    override fun doBusiness() {

    }

    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_material
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Runs for every event reaching this view, so the parent and its ancestors do not
        // intercept the gesture, and an enclosing scroller cannot take over the pager swipe or the
        // handle drag.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }
    var tabSelectedListeenr: XTabLayout.OnTabSelectedListener = object: XTabLayout.OnTabSelectedListener{
        override fun onTabSelected(tab: XTabLayout.Tab?) {
            // tab is asserted non-null; scrolling to the tab's position shows its material because
            // pages were added in the same order as the tabs.
            findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(tab!!.position, true)
        }

        override fun onTabUnselected(tab: XTabLayout.Tab?) {

        }

        override fun onTabReselected(tab: XTabLayout.Tab?) {

        }

    }
    fun bindData(question: TQuestion){
        // Old tabs are removed first, so a rebind does not append to the previous question's tabs.
        findViewById<XTabLayout>(R.id.tabLayout).removeAllTabs()
        // material is asserted non-null, so binding a question without materials throws here.
        question.material!!.let {
            for(item in it){
                findViewById<XTabLayout>(R.id.tabLayout).addTab(findViewById<XTabLayout>(R.id.tabLayout).newTab().setText(item.label))
            }
            // With a single material the tab row is hidden; an empty list also hides it and leaves
            // the pager with no pages.
            findViewById<XTabLayout>(R.id.tabLayout).visibility = if(it.size>1) View.VISIBLE else View.GONE
            // The adapter is cleared and refilled from the same list, keeping the page count equal
            // to the tab count.
            adapter.clear()
            adapter.addAll(question.material!!)
            findViewById<XTabLayout>(R.id.tabLayout).setOnTabSelectedListener(tabSelectedListeenr)
            // The previous bind's callback is removed, so repeated binds keep one that syncs the tab.
            pageChangeCallback?.let { c -> findViewById<ViewPager2>(R.id.viewPager).unregisterOnPageChangeCallback(c) }
            pageChangeCallback = object : ViewPager2.OnPageChangeCallback(){
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)

                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // detach the tab listener while syncing the tab so it does not move the pager again
                    findViewById<XTabLayout>(R.id.tabLayout).setOnTabSelectedListener(null)
                    val tab = findViewById<XTabLayout>(R.id.tabLayout).getTabAt(position)
                    // getTabAt returns null for a position with no tab; the assertion holds only
                    // because pages and tabs come from the same list.
                    tab!!.select()
                    findViewById<XTabLayout>(R.id.tabLayout).setOnTabSelectedListener(tabSelectedListeenr)
                }

            }
            findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(pageChangeCallback!!)
        }
    }

}
