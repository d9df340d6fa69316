/*
 * Shows one course task: the detail is requested from TaskViewModel on every resume, and the
 * taskDetail observer fills the header, counters and tabs each time a value arrives. The pager and
 * its fragment adapter are built from the first detail only, and later details refresh the task
 * fragment in place. The data field is set only in that observer. The app-bar listener, confirm
 * button, menu click and collect observer all read it, so they need a detail to have arrived
 * first. A keyboard height listener shows the star bar and lifts the comment box, and leaving the
 * screen posts a LearnProgressEvent.
 */
package com.bridanex.jyly.app.ui.task.ui

import android.annotation.SuppressLint
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.app.base.base.BaseVmActivity
import com.app.base.util.DisplayUtil
import com.app.base.util.KeyboardUtil
import com.app.base.util.StatusBarHelper
import com.app.base.util.ext.drawable
import com.app.base.util.ext.gone
import com.app.base.util.ext.height
import com.app.base.util.ext.tintColor
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.app.base.util.ext.visible
import com.app.base.util.image.ImageLoad
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.eventbus.LearnProgressEvent
import com.bridanex.jyly.app.tools.AppBarStateChangeListener
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.bridanex.jyly.app.ui.task.adapter.CourseDetailsFragmentAdapter
import com.bridanex.jyly.app.ui.task.data.model.LearnTaskDetail
import com.bridanex.jyly.app.ui.task.data.vm.TaskViewModel
import com.bridanex.jyly.app.widget.HeightProvider
import com.bridanex.jyly.app.widget.StarBar
import com.bridanex.jyly.app.widget.AlertDialog
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.google.android.material.appbar.AppBarLayout
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.loper7.layout.TitleBar
import kotlinx.android.synthetic.main.activity_course_details.*
import org.greenrobot.eventbus.EventBus
import com.ruanjiang.motorsport.util.ext.clickWithAnim

class CourseDetailsActivity : BaseVmActivity<TaskViewModel>() {
    /**
     * Task id and kind from the launching intent; both go unchanged into every getTaskDetail call,
     * including the LoadSir retry, and type is also copied onto each loaded detail.
     */
    private lateinit var uuid: String
    private lateinit var type: String
    /**
     * Latest loaded detail. The collect observer writes collect_status back into it, so the menu
     * click toggles from the state currently shown.
     */
    private lateinit var data: LearnTaskDetail
    /**
     * Stays null until the first detail arrives; whether it is null decides between building the
     * pager and refreshing its fragments.
     */
    var adapter: CourseDetailsFragmentAdapter? = null

    override fun setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.TRANSPARENT)
        StatusBarHelper.setStatusBarViewHeight(findViewById(R.id.view_status_bar))
        iv_bg.setBackgroundColor(Theme.instance().color(R.color.primary))
    }

    override fun initTheme() {
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tabLayout.setTabTextColors(
            Theme.instance().color(R.color.common999),
            Theme.instance().color(R.color.common333)
        )
        // The menu shows no text; its icon and tint are set entirely by the collect observer.
        titleBar.setMenuText("")
        ThemeShapeUtils.tintImage(titleBar.backView, Theme.instance().color(R.color.white))
        btn_confirm.setTextColor(Theme.instance().color(R.color.primary))
    }

    override fun getLayout() = R.layout.activity_course_details

    override fun initData() {

    }

    override fun initView() {
        uuid = intent.getStringExtra("uuid")
        type = intent.getStringExtra("type")


        // Both start hidden: the pager listener shows the comment box on the third tab, and the
        // keyboard listener shows the star bar.
        linear_edit_comment.gone()
        linear_starbar.gone()
        edit_comment.setText("")

        tv_label_3.drawable(
            null,
            ContextCompat.getDrawable(context, R.mipmap.ic_tips_question),
            null,
            null,
            2
        )

        // The rating defaults to five stars, so the zero-mark check in the confirm handler only
        // stops a post if the mark is brought down to zero.
        starBar.starMark = 5F


        ImageLoad.loadCircle(iv_user_avatar, AccountManager.instance().userInfo()?.photo)
        val heightProvider = HeightProvider(activity).init()
        heightProvider.setHeightListener(object : HeightProvider.HeightListener {
            override fun onHeightChanged(height: Int) {
                // Show the rating bar only while the keyboard is up, and lift the comment box above it
                if (height > 0) {
                    linear_starbar.visible()
                } else {
                    linear_starbar.gone()
                }
                // A negative translation moves the box up by the reported height: a 700 px
                // keyboard gives translationY -700, and height 0 puts it back at its laid-out
                // place.
                linear_edit_comment.translationY = -height.toFloat()
            }

        })

    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so the detail observer can fire many times; the adapter null check
        // there keeps the pager from being rebuilt.
        viewModel.getTaskDetail(uuid, type)
    }

    override fun createLoadService(): LoadService<Any>? {
        // Tapping the LoadSir error view reruns the same detail request with the stored uuid and
        // type.
        return LoadSir.getDefault().register(
            loading_target
        ) { viewModel.getTaskDetail(uuid, type) }
    }

    override fun showLoading() {
        // The full-page loading view appears only while hasData is false, so reloads on resume
        // keep the current content on screen.
        if (!hasData) {
            loadService?.showCallback(LoadingCallback::class.java)
        }
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // A failed request switches to the timeout page only if nothing has been shown yet; a
        // failed reload leaves the loaded content in place.
        if (!hasData) {
            loadService?.showCallback(TimeoutCallback::class.java)
        }
    }

    override fun initListener() {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                runOnUiThread {
                    // The comment box belongs to the third tab only
                    if (position == 2) {
                        linear_edit_comment.visible()
                    } else {
                        linear_edit_comment.gone()
                    }
                    // Leaving the comment tab also closes the keyboard, so it is not left open
                    // over tabs that have no comment box.
                    if (position != 2) {
                        KeyboardUtil.closeKeyboard(activity)
                    }
                }
            }

        })
        appBar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            // Collapsed gives a white bar, dark back icon, the course title and dark status icons;
            // any other state restores the transparent look. Reading data.title means a detail
            // must already be loaded.
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarStateChangeListener.State) {
                if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    linear_title.setBackgroundColor(Theme.instance().color(R.color.white))
                    ThemeShapeUtils.tintImage(titleBar.backView, Theme.instance().color(R.color.common333))
                    titleBar.setTitleText(data.title)
                    StatusBarHelper.setDarkStatusIcon(activity, true)
                } else {
                    linear_title.setBackgroundColor(Theme.instance().color(R.color.translucent))
                    ThemeShapeUtils.tintImage(titleBar.backView, Theme.instance().color(R.color.white))
                    titleBar.setTitleText("")
                    StatusBarHelper.setDarkStatusIcon(activity, false)
                }
            }
        })

        btn_confirm.clickWithAnim {
            // Checks run in order, empty text first and then a zero mark. The mark is truncated
            // when sent, so 4.5 stars posts as 4.
            if (edit_comment.value().isEmpty()) {
                toast("请输入留言内容")
                return@clickWithAnim
            }
            if (starBar.starMark == 0F) {
                toast("请选择课程评分")
                return@clickWithAnim
            }
            viewModel.addComment(data.uuid, edit_comment.value(), starBar.starMark.toInt())
            // The text is cleared as soon as the request is made, before the result;
            // addCommentSuccess then refreshes the comment tab.
            edit_comment.setText("")
            KeyboardUtil.closeKeyboard(activity)
        }

        starBar.setOnStarChangeListener(object : StarBar.OnStarChangeListener {
            override fun onStarChange(mark: Float) {

            }

        })
    }

    override fun viewModelClass() = TaskViewModel::class.java

    @SuppressLint("SetTextI18n")
    override fun observe() {
        super.observe()
        viewModel.taskDetail.observe(this, Observer { detail ->
            data = detail
            // The intent's type is set on the model before checkTask(-1) is called on it.
            data.type = type
            data.checkTask(-1)
            loadService?.showSuccess()
            tv_course_name.text = data.title
            tv_course_people.text = data.learn_number.toString() + "人"
            tv_course_company.text = data.speaker
            // Type "3" shows the source task title and end date and uses a taller header: 300 dp
            // instead of 250 dp, each converted to pixels by DisplayUtil.dip2px.
            if (type == "3") {
                tv_from.visibility = View.VISIBLE
                tv_from.text = data.task_title
                tv_course_time.visibility = View.VISIBLE
                tv_course_time.text = data.end_date
                img_bg.height(DisplayUtil.dip2px(activity, 300F))
            } else {
                img_bg.height(DisplayUtil.dip2px(activity, 250F))
                tv_from.visibility = View.GONE
                tv_course_time.visibility = View.GONE
            }
            tv_learn_progress.text = data.learned_number.toString()
            // Progress reads as learned over total; for example 3 followed by "/10".
            tv_learn_total.text = "/${data.task_number}"
            tv_finish_course_total.text = data.show_learned_time
            tv_learn_integral.text = data.learned_score.toString()
            // The listener is set again on each load, and the dialog text comes from the signed-in
            // user's score_tips, not from the detail.
            tv_label_3.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    AlertDialog.Builder(context)
                        .setTitle("已获学分说明")
                        .setMessage(AccountManager.instance().userInfo()?.score_tips)
                        .setCancelButton(false)
                        .build()
                        .show()
                }
            })

            if (adapter == null) {
                adapter = CourseDetailsFragmentAdapter(supportFragmentManager, "detail", data)
                // Setting the limit to the page count keeps every tab's fragment alive across tab
                // switches.
                viewPager.offscreenPageLimit = adapter!!.count
                viewPager.setScroll(true)
                viewPager.adapter = adapter
                tabLayout.setupWithViewPager(viewPager)
            } else {
                // Later loads push the new detail into the existing task fragment instead of
                // creating a new adapter.
                adapter!!.taskFragment().refresh(data)
            }
            // Every load, including each resume, sends the pager back to the first tab.
            viewPager.currentItem = 0

            // The collect observer shows the loaded collect_status, so the first load and later
            // toggles show the same icon and tint.
            viewModel.collectSuucess.value = data.isCollect
            // The click asks for the opposite of data.isCollect. The collect observer then
            // rewrites collect_status, so the next click toggles again.
            titleBar.setOnMenuListener(object : TitleBar.OnMenuListener {
                override fun onMenuClick() {
                    viewModel.collect(!data.isCollect, data.uuid)
                }

            })

        })
        viewModel.addCommentSuccess.observe(this, Observer {
            // adapter!! is only safe once a detail has loaded and built the adapter; it refreshes
            // the comment tab and shows a toast.
            adapter!!.commentFragment().refresh()
            toast("发布成功")
        })
        viewModel.collectSuucess.observe(this, Observer {
            // Runs for the value seeded from the loaded detail and for each collect result. True
            // stores 1 and shows the focus icon in the primary color; false stores 0 and shows the
            // normal icon in white.
            if (it) {
                data.collect_status = 1
                titleBar.menuView.drawable(
                    ContextCompat.getDrawable(context, R.mipmap.ic_collect_focus),
                    null,
                    null,
                    null,
                    DisplayUtil.dip2px(context, 5F)
                )
                titleBar.menuView.tintColor(Theme.instance().color(R.color.primary))
            } else {
                data.collect_status = 0
                titleBar.menuView.drawable(
                    ContextCompat.getDrawable(context, R.mipmap.ic_collect_normal),
                    null,
                    null,
                    null,
                    DisplayUtil.dip2px(context, 5F)
                )
                titleBar.menuView.tintColor(Theme.instance().color(R.color.white))
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posted after the base teardown, so subscribers learn that this screen has closed.
        EventBus.getDefault().post(LearnProgressEvent(true))
    }
}
