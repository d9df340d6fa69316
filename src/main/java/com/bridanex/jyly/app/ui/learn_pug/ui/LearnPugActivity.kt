/*
 * Shows learning-time statistics as a horizontally scrolling bar picker with a week, month and
 * year toggle. The group observer turns three JSON strings from the view model into week, month
 * and year PugItem lists, stores the result in pugGroup and shows the week list first. Switching
 * tabs clears the adapter, restyles the three radio buttons, refills the adapter from the chosen
 * list and scrolls to its last entry. pickerChangeListener copies the selected item's number into
 * the value labels, and a LoadSir service around refreshLayout shows the loading, success and
 * timeout states.
 */
package com.bridanex.jyly.app.ui.learn_pug.ui

import android.view.View
import android.widget.RadioGroup

import androidx.lifecycle.Observer

import com.alibaba.fastjson.JSONObject
import com.app.base.base.BaseVmActivity
import com.app.base.util.DisplayUtil
import com.app.base.util.StringUtils
import com.app.base.util.ext.height
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.JsonUtil
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.learn_pug.adapter.LearnPugAdapter
import com.bridanex.jyly.app.ui.learn_pug.data.model.PugGroup
import com.bridanex.jyly.app.ui.learn_pug.data.model.PugItem
import com.bridanex.jyly.app.ui.learn_pug.data.vm.PugViewModel
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.yarolegovich.discretescrollview.DiscreteScrollView
import kotlinx.android.synthetic.main.activity_learn_pug.*

class LearnPugActivity : BaseVmActivity<PugViewModel>() {

    // Built in initView and read by the radio listener, the picker listener and the observer, so
    // initView has to run before any data is shown.
    private lateinit var adapter: LearnPugAdapter
    // Assigned only in the group observer, and read by the radio listener, which relies on that
    // observer having run first.
    private lateinit var pugGroup: PugGroup

    override fun getLayout(): Int {
        return R.layout.activity_learn_pug
    }

    // The week tab starts in the selected style to match the weekly view the observer shows after
    // loading.
    override fun initTheme() {
        radio_week.setTextColor(Theme.instance().color(R.color.white))
        radio_week.background =
            ThemeShapeUtils.getRound(context, 30, Theme.instance().color(R.color.primary))

        tv_unit1.setTextColor(Theme.instance().color(R.color.primary))
        tv_unit2.setTextColor(Theme.instance().color(R.color.primary))
        tv_unit3.setTextColor(Theme.instance().color(R.color.primary))
        tv_current_value.setTextColor(Theme.instance().color(R.color.primary))
        tv_current_times.setTextColor(Theme.instance().color(R.color.primary))
        tv_now_times.setTextColor(Theme.instance().color(R.color.primary))
        view_current.setBackgroundColor(Theme.instance().color(R.color.primary))
    }

    override fun initView() {
        // For example, on a 1920-pixel-high window halfHeight is 960, and if dip2px(80) gives 240
        // the adapter receives 720.
        val halfHeight = DisplayUtil.getWindowHeight(context) / 2

        adapter = LearnPugAdapter(context, halfHeight - DisplayUtil.dip2px(context, 80f))
        // DiscreteScrollView keeps seven extra items laid out beyond the visible ones, allows
        // over-scroll, and lets a fling above the 800 threshold slide to a further item.
        picker.setOffscreenItems(7)
        picker.setOverScrollEnabled(true)
        picker.setSlideOnFling(true)
        picker.setSlideOnFlingThreshold(800)
        picker.adapter = adapter

        // Uses the same halfHeight base as the adapter's size argument, so the current-value bar
        // matches the picker's half-screen layout.
        view_current.height(halfHeight)
    }

    override fun createLoadService(): LoadService<Any>? {
        // The retry callback runs initData again, so tapping the timeout screen requests the
        // groups anew.
        return LoadSir.getDefault().register(refreshLayout) {
            initData()
        }
    }

    override fun initData() {
        // The result arrives through viewModel.group and is handled in observe.
        viewModel.pugGroups()
    }

    override fun initListener() {
        // All three tabs are first reset to the unselected grey style and then only the checked
        // one is restyled, so one tab appears selected at a time.
        radioGroup.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            radio_week.setTextColor(Theme.instance().color(R.color.common666))
            radio_week.background = ThemeShapeUtils.getRound(
                context,
                30,
                Theme.instance().color(R.color.translucent)
            )

            radio_month.setTextColor(Theme.instance().color(R.color.common666))
            radio_month.background = ThemeShapeUtils.getRound(
                context,
                30,
                Theme.instance().color(R.color.translucent)
            )

            radio_year.setTextColor(Theme.instance().color(R.color.common666))
            radio_year.background = ThemeShapeUtils.getRound(
                context,
                30,
                Theme.instance().color(R.color.translucent)
            )

            // The listener is detached while the adapter is cleared and refilled, so no
            // item-changed event reads positions from a half-built list. It is attached again
            // before the scroll.
            picker.removeItemChangedListener(pickerChangeListener)
            // A period whose list is empty shows no bars and zero hours, not the previous tab's.
            adapter.clear()
            tv_now_times.text = "0"
            tv_current_times.text = "0"
            tv_current_value.text = "0"
            // A checkedId that matches none of the three branches leaves the adapter empty and all
            // three values at "0".
            when (checkedId) {

                R.id.radio_month -> {
                    tv_current_times_label.text = "当月学习时长"
                    tv_now_times_label.text = "本月学习时长"
                    radio_month.setTextColor(Theme.instance().color(R.color.white))
                    radio_month.background = ThemeShapeUtils.getRound(
                        context,
                        30,
                        Theme.instance().color(R.color.primary)
                    )

                    // Both "now" and "current" labels start at the newest month, which is the last
                    // element.
                    if (pugGroup.month.isNotEmpty()) {
                        // With month numbers "4", "9" and "6", both labels show "6", the number of
                        // the newest month.
                        tv_now_times.text =
                            pugGroup.month[pugGroup.month.size - 1].number.toString()
                        tv_current_times.text =
                            pugGroup.month[pugGroup.month.size - 1].number.toString()
                        adapter.addAll(pugGroup.month)
                        // Month bars are labelled with the current year only.
                        tv_current_label.text =
                            StringUtils.conversionTime(System.currentTimeMillis(), "yyyy年")
                    }
                }
                // Mirrors the observer's default week view, with the same labels, list and
                // year-and-month date format.
                R.id.radio_week -> {
                    tv_current_times_label.text = "当日学习时长"
                    tv_now_times_label.text = "今日学习时长"
                    radio_week.setTextColor(Theme.instance().color(R.color.white))
                    radio_week.background = ThemeShapeUtils.getRound(
                        context,
                        30,
                        Theme.instance().color(R.color.primary)
                    )

                    if (pugGroup.week.isNotEmpty()) {
                        tv_now_times.text =
                            pugGroup.week[pugGroup.week.size - 1].number.toString()
                        tv_current_times.text =
                            pugGroup.week[pugGroup.week.size - 1].number.toString()
                        adapter.addAll(pugGroup.week)
                        tv_current_label.text =
                            StringUtils.conversionTime(System.currentTimeMillis(), "yyyy年MM月")
                    }
                }
                // Year bars use the same year-only date format as the month branch.
                R.id.radio_year -> {
                    tv_current_times_label.text = "当年学习时长"
                    tv_now_times_label.text = "本年度学习时长"
                    radio_year.setTextColor(Theme.instance().color(R.color.white))
                    radio_year.background = ThemeShapeUtils.getRound(
                        context,
                        30,
                        Theme.instance().color(R.color.primary)
                    )

                    if (pugGroup.year.isNotEmpty()) {
                        tv_now_times.text =
                            pugGroup.year[pugGroup.year.size - 1].number.toString()
                        tv_current_times.text =
                            pugGroup.year[pugGroup.year.size - 1].number.toString()
                        adapter.addAll(pugGroup.year)
                        tv_current_label.text =
                            StringUtils.conversionTime(System.currentTimeMillis(), "yyyy年")
                    }
                }

            }
            // The listener is attached again before scrolling, so any item-changed event from the
            // scroll reaches it.
            picker.addOnItemChangedListener(pickerChangeListener)
            // The last item is taken as the current period.
            picker.scrollToPosition(adapter.count - 1)
        }
    }

    // Held in a field so that the same instance can be removed and added again. Removing a
    // different object would leave duplicates registered.
    private var pickerChangeListener = object : DiscreteScrollView.OnItemChangedListener<LearnPugAdapter.ViewHolder> {
        override fun onCurrentItemChanged(holder: LearnPugAdapter.ViewHolder?, position: Int) {
            // Exceptions are swallowed so that a change event for a position outside the current
            // items leaves the labels unchanged instead of crashing.
            try {
                // The date selector is hidden while the latest entry is selected
                if (position == adapter.count - 1) {
                    ll_select_date.visibility = View.GONE
                } else {
                    ll_select_date.visibility = View.VISIBLE
                }
                // For items numbered "2", "5" and "3" with position 1 selected, both labels show
                // "5", and the date selector is visible because 1 is not 2.
                tv_current_value.text = adapter.getItem(position).number.toString()
                tv_current_times.text = adapter.getItem(position).number.toString()
            } catch (e: Exception) {
            }
        }

    }

    override fun showDialog() {
        // Replaces the content of refreshLayout with the loading screen until hideLoading shows
        // the content again.
        loadService?.showCallback(LoadingCallback::class.java)
    }

    override fun hideLoading() {
        loadService?.showSuccess()
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // After the base handling, the timeout screen is shown, and tapping it runs initData again
        // through the callback registered in createLoadService.
        loadService?.showCallback(TimeoutCallback::class.java)
    }

    override fun viewModelClass(): Class<PugViewModel> {
        return PugViewModel::class.java
    }

    override fun observe() {
        super.observe()
        // Each emission gets fresh week, month and year lists, so a repeated delivery replaces the
        // earlier items rather than appending to them.
        viewModel.group.observe(this, Observer {
            it.week = ArrayList()
            it.month = ArrayList()
            it.year = ArrayList()
            // Every array element is cast to JSONObject, so a non-object element throws
            // ClassCastException. fastjson's getIntValue returns 0 when the "week" key is missing.
            for (json in JsonUtil.toJSONArray(it.course_hour_group_week)) {
                json as JSONObject
                it.week.add(
                    PugItem(
                        json.getIntValue("week"),
                        json.getString("week_name"),
                        json.getString("number")
                    )
                )
            }
            // Month entries use the keys month and month_name. The number field is read as a
            // string.
            for (json in JsonUtil.toJSONArray(it.course_hour_group_month)) {
                json as JSONObject
                it.month.add(
                    PugItem(
                        json.getIntValue("month"),
                        json.getString("month_name"),
                        json.getString("number")
                    )
                )
            }
            // Year entries use the keys year and year_name.
            for (json in JsonUtil.toJSONArray(it.course_hour_group_year)) {
                json as JSONObject
                it.year.add(
                    PugItem(
                        json.getIntValue("year"),
                        json.getString("year_name"),
                        json.getString("number")
                    )
                )
            }

            // Stored only after all three lists are parsed, so the radio listener never sees
            // partly filled lists.
            pugGroup = it

            // The weekly view is the default after loading, with the same "day" labels as the
            // radio_week branch: each bar is one day.
            if (pugGroup.week.isNotEmpty()) {
                tv_now_times.text =
                    it.week[it.week.size - 1].number.toString()
                tv_current_times.text =
                    it.week[it.week.size - 1].number.toString()
                tv_current_times_label.text = "当日学习时长"
                tv_now_times_label.text = "今日学习时长"
                adapter.clear()
                adapter.addAll(it.week)
                // Removing the listener before adding it keeps a single registration when the
                // observer fires more than once.
                picker.removeItemChangedListener(pickerChangeListener)
                picker.addOnItemChangedListener(pickerChangeListener)
                picker.scrollToPosition(adapter.count - 1)
                // If the week list is empty, this whole block is skipped, and the adapter and
                // labels keep whatever they showed before.
                tv_current_label.text =
                    StringUtils.conversionTime(System.currentTimeMillis(), "yyyy年MM月")
            }
        })
    }
}
