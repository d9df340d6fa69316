/*
 * Runs an exercise or exam session from a JSON config that arrives as an intent extra. initView
 * parses the config into TPConfig, initializes SubmitHelper, and builds a horizontal bottom menu
 * plus a ViewPager2 of questions. initData then binds the question data, jumps to a starting page
 * and wires listeners between the menu, the pager, the dialogs and SubmitHelper; it dereferences
 * the lateinit adapters, so it needs initView to have run first. Submissions go through
 * SubmitHelper with the view model, and their outcome returns through observe() on success or
 * ApiException on error. The shared config decides which dialogs appear, whether answers
 * auto-submit, and whether the statistics page opens afterwards.
 */
package com.bridanex.jyly.app.ui.do_exercises.ui

import android.annotation.SuppressLint
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.app.base.base.BaseActivity
import com.app.base.base.BaseVmActivity
import com.app.base.util.StatusBarHelper
import com.app.base.util.ext.toast
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.eventbus.ExamEvent
import com.bridanex.jyly.app.tools.JsonUtil
import com.bridanex.jyly.app.tools.theme.ThemeModel
import com.bridanex.jyly.app.ui.do_exercises.adapter.ExerciseViewAdapter
import com.bridanex.jyly.app.ui.do_exercises.adapter.ExercisesMenuAdapter
import com.bridanex.jyly.app.ui.do_exercises.dialog.DraftDialog
import com.bridanex.jyly.app.ui.do_exercises.dialog.ExamTimeOverDialog
import com.bridanex.jyly.app.ui.do_exercises.dialog.ExamTipsDialog
import com.bridanex.jyly.app.ui.do_exercises.dialog.MoreDialog
import com.bridanex.jyly.app.ui.do_exercises.dialog.SheetDialog
import com.bridanex.jyly.app.ui.do_exercises.model.TPConfig
import com.bridanex.jyly.app.ui.do_exercises.model.TQuestion
import com.bridanex.jyly.app.ui.do_exercises.model.TQuestionGroup
import com.bridanex.jyly.app.ui.do_exercises.vm.DoExerciseViewModel
import com.bridanex.jyly.app.ui.do_exercises.vm.SubmitHelper
import com.bridanex.jyly.app.ui.exam.ui.ExamStatisticsActivity
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_do_exercises.*
import org.greenrobot.eventbus.EventBus
import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 做题页面
 */
class DoExercisesActivity : BaseVmActivity<DoExerciseViewModel>() {
    /**
     * Assigned only in initView; initTheme and initData use it, so calling either before initView
     * throws UninitializedPropertyAccessException.
     */
    lateinit var menuAdapter: ExercisesMenuAdapter//底部按钮组
    lateinit var doExerciseAdapter: ExerciseViewAdapter//题目组
    /**
     * Starts as an empty TPConfig and is replaced in initView by the parsed intent JSON; the
     * menus, the sheet and every submit decision read from it.
     */
    var config = TPConfig()//页面原始数据
    private var indexPosition = 0//当前位置
    /**
     * Set to true when the menu reports that the countdown finished, and never reset in this
     * class.
     */
    var cutdownTimeOver = false

    companion object {
        //跳转该页面
        fun open(activity: BaseActivity, config: String) {
            // The config travels as a raw JSON string under the key "config", and initView reads
            // it back; an empty string or "{}" makes the page close at once.
            val bundle = bundleOf("config" to config)//原始数据
            val intent = Intent(activity, DoExercisesActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun viewModelClass(): Class<DoExerciseViewModel> {
        return DoExerciseViewModel::class.java
    }

    override fun getLayout(): Int {
        return R.layout.activity_do_exercises
    }

    override fun initTheme() {
        // Colors come from the ThemeModel singleton, so calling this again after updateTheme (see
        // onThemeClick) repaints with the new palette.
        val colors = ThemeModel.instance().exerciseColors
        //状态栏
        view_status_bar.setBackgroundColor(colors.appBar)
        //顶部栏
        linear_app_bar.setBackgroundColor(colors.appBar)
        //背景
        linear_parent.setBackgroundColor(colors.background)
        //分隔线
        view_border.setBackgroundColor(colors.divider)
        //返回按钮
        ThemeModel.tintImage(btn_back, colors.appBarContent)
        //循环改变已经绑定的元素
        menuAdapter.loadTheme()
        // Rebinds every question page so views that are already bound pick up the new colors; the
        // font-scale callback uses the same call.
        doExerciseAdapter.notifyDataSetChanged()
    }

    //初始化界面
    override fun initView() {
        //从上一页面原始数据
        val configJson = intent.getStringExtra("config")
        // Null, empty or "{}" data shows a toast and finishes; the return keeps the rest of setup
        // from running with the default TPConfig.
        if (configJson.isNullOrEmpty() || configJson == "{}") {
            toast("获取题目数据错误")
            finish()
            return
        }
        config = JsonUtil.toJSONObject(configJson, TPConfig::class.java)
        //设置状态栏
        StatusBarHelper.setStatusBar(activity, -101)
        StatusBarHelper.setStatusBarViewHeight(view_status_bar)
        StatusBarHelper.setDarkStatusIcon(activity, true)
        //初始化判题器
        SubmitHelper.init(context, config)
        //底部栏
        menuAdapter = ExercisesMenuAdapter(context, config)
        recycler_menu.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recycler_menu.adapter = menuAdapter
        //题目组
        doExerciseAdapter = ExerciseViewAdapter(context)
        viewPager.adapter = doExerciseAdapter
        btn_back.setOnClickListener {
            backTips()
        }
    }


    /**
     * The Subscription that subscribe returns is not kept, which is what the CheckResult
     * suppression covers; initData binds the title, action, body and groups to the adapter before
     * any positioning or listener work reads its items.
     */
    @SuppressLint("CheckResult")
    override fun initData() {
        // initView has closed the page when there is no question data: nothing to bind.
        if (isFinishing) return
        /**
         * 绑定题目组
         */
        doExerciseAdapter.bindTitle(config.body.title)
        doExerciseAdapter.bindAction(config.action)
        doExerciseAdapter.bindBodyConfig(config.body)
        doExerciseAdapter.bindQuestionGroup(config.questionGroups)
        /**
         * 指定小题或进入自动定位到最后一道已做题的下一题
         */
        val timer = Observable.timer(0, TimeUnit.MILLISECONDS)
        timer.subscribeOn(Schedulers.io())
            .subscribe(object : Action1<Long?> {
                override fun call(t: Long?) {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            // A located question wins; any index of 0 or less, such as a not-found
                            // result, opens page 0.
                            if (config.body.locationQuestion != null) {
                                val index = doExerciseAdapter.getIndex(config.body.locationQuestion)
                                viewPager.setCurrentItem(if (index <= 0) 0 else index, true);
                            } else {
                                // The loop overwrites firstUndo on every match, so it ends with
                                // the highest matching index: in analyze mode that is the last
                                // question whose change is false, otherwise the last question with
                                // isCheckOptions set. For example, with matches at 1, 2 and 5,
                                // firstUndo ends at 5.
                                var firstUndo = 0
                                for (i in 0 until doExerciseAdapter.allData.size) {
                                    if (doExerciseAdapter.getItem(i) is TQuestion) {
                                        if (config.action == "analyze") {
                                            if (!(doExerciseAdapter.getItem(i) as TQuestion).change) {
                                                firstUndo = i
                                            }
                                        } else {
                                            if ((doExerciseAdapter.getItem(i) as TQuestion).isCheckOptions) {
                                                firstUndo = i
                                            }
                                        }
                                    }
                                }
                                // A result of 0 stays on page 0, even if the only match is at
                                // index 0; any other result opens the page after it, so in the
                                // example above the pager opens page 6.
                                viewPager.setCurrentItem(
                                    if (firstUndo <= 0) 0 else firstUndo + 1,
                                    true
                                );
                            }
                        }
                    })
                }

            })
        /**
         * 底部栏事件
         */
        menuAdapter.setOperateListener(object : ExercisesMenuAdapter.OnOperateListener {
            override fun onItemClick(data: TPConfig.Menu?) {
                // data!! throws if the menu item is null; "collect", "share" and any type not
                // listed fall through with no action, since the when has no else branch.
                when (data!!.type) {
                    "timer" -> {
                        // The timer menu gets a summary string built from the adapter's
                        // questionCount and undoCount at click time.
                        data.doTimer(
                            context,
                            "共" + doExerciseAdapter.questionCount + "道题，还剩" + doExerciseAdapter.undoCount + "道题未做"
                        )
                    }
                    "sheet" -> {
                        openSheet(data)
                    }
                    "more" -> {
                        // The "more" menu receives the item on the current page and recycler_menu;
                        // of its callbacks, only font and theme changes act here, and the
                        // item-click when is empty.
                        data.doMore(
                            context,
                            doExerciseAdapter.getItem(viewPager.currentItem),
                            recycler_menu,
                            config,
                            object : MoreDialog.OnItemClickListener {
                                override fun onItemClick(config: TPConfig.Menu) {
                                    when (config.type) {

                                    }
                                }

                                override fun onFontClick(fontScale: Float) {
                                    doExerciseAdapter.notifyDataSetChanged()
                                }

                                override fun onThemeClick(type: Int) {
                                    ThemeModel.instance().updateTheme(type)
                                    initTheme()
                                }
                            })
                    }
                    "collect", "share" -> {

                    }
                    "deaft" -> {
                        // A new DraftDialog is built on every click of this menu type.
                        data.doDraft(context, DraftDialog(context))
                    }
                }
            }

            /**
             * 定时器回调
             */
            override fun onTimerFinished(data: TPConfig.Menu?) {
                // The flag is set on the thread that delivers the callback, and the UI work is
                // posted to the main thread; answering is disabled before the time-over dialog
                // opens, and its positive button submits all questions.
                cutdownTimeOver = true
                runOnUiThread(object : Runnable {
                    override fun run() {
                        doExerciseAdapter.enableState(false)
                        XPopup.Builder(context)
                            .asCustom(
                                ExamTimeOverDialog(context)
                                    .setOnClickListener(object :
                                        ExamTimeOverDialog.OnClickListener {
                                        override fun onClickPositive() {
                                            // 界面已经失效
                                            SubmitHelper.instance()
                                                .submit(viewModel, doExerciseAdapter.questions)
                                        }
                                    })
                            )
                            .show()
                    }
                })
            }
        })

        /**
         * 监听滑动事件
         */
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Each page change tells the menu whether the page is a cover and hands it the page
            // item, then records the position.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                menuAdapter.cover(doExerciseAdapter.getItem(position) is TQuestionGroup.Cover)
                menuAdapter.bindQuestion(doExerciseAdapter.getItem(position))
                //  记录当前位置
                indexPosition = position
            }
        })

        /**
         * 题目组操作事件
         */
        doExerciseAdapter.setOnOperateListener(object : ExerciseViewAdapter.OnOperateListener {
            override fun onNext(position: Int, question: TQuestion) {
                // Moves one page past the question's own index in the adapter; the position
                // argument is not used.
                viewPager.setCurrentItem(doExerciseAdapter.getIndex(question) + 1, true)
            }

            override fun onOpenSheet() {
                // The first menu entry is used as the answer-sheet menu; if it is null, nothing
                // opens.
                if (config.menus[0] == null) {
                    return
                }
                openSheet(config.menus[0])
            }
        })

        /**
         * 如果开启自动判题的话
         */
        if (config.commit == TPConfig.COMMIT_DO && config.submit.type!="test") {
            SubmitHelper.instance().auto(doExerciseAdapter)
        }
    }

    /**
     * Back presses go through the same exit path as the back button in the toolbar.
     */
    override fun onBackPressed() {
        backTips()
    }

    /**
     * 返回提示继续答题
     */
    fun backTips() {
        // For auto-judged exams, leaving needs confirmation: the negative button syncs answers
        // through SubmitHelper and then finishes, and the positive button only dismisses. Every
        // other config finishes at once.
        if (config.commit == TPConfig.COMMIT_DO && config.submit.type!="test") {
            XPopup.Builder(context)
                .asCustom(
                    ExamTipsDialog(
                        context,
                        config.timerMenu.surplusDate,
                        doExerciseAdapter.finishedCount,
                        doExerciseAdapter.questionCount
                    )
                        .setTips(
                            "退出后将保留答题记录，考试时间内进入可继续参加考试。"
                        )
                        .setNegativeText("退出考试")
                        .setPositiveText("继续答题")
                        .setOnClickListener(object : ExamTipsDialog.OnClickListener {
                            override fun onClickPositive() {

                            }

                            override fun onClickNegative() {
                                SubmitHelper.instance().sync(doExerciseAdapter)
                                finish()
                            }
                        })
                )
                .show()
        } else {
            finish()
        }
    }

    /**
     * 弹出sheet弹框
     */
    fun openSheet(menu: TPConfig.Menu) {
        // The sheet opens in analyze mode when config.action is "analyze"; tapping a question
        // jumps the pager to that question's adapter index.
        menu.doSheet(
            context,
            config.action == "analyze",
            config.questionGroups,
            object : SheetDialog.OnOperateListener {
                override fun onItemClick(question: TQuestion?) {
                    viewPager.setCurrentItem(doExerciseAdapter.getIndex(question), true);
                }

                override fun onSubmitClick() {
                    // Submitting from the sheet works only for COMMIT_DO configs. The two buttons
                    // swap labels depending on undoCount, so the submit action sits on whichever
                    // button carries the submit label. With undoCount 3, the negative button
                    // submits and the positive one keeps answering; with undoCount 0, the positive
                    // button submits.
                    if (config.commit == TPConfig.COMMIT_DO) {
                        XPopup.Builder(context)
                            .asCustom(
                                ExamTipsDialog(
                                    context,
                                    config.timerMenu.surplusDate,
                                    doExerciseAdapter.finishedCount,
                                    doExerciseAdapter.questionCount
                                ).setTips(
                                    if (doExerciseAdapter.undoCount > 0) "系统检测到你有题目未做完，继续答题完成所有题目后交卷。" else ""
                                )
                                    .setNegativeText(
                                        if (doExerciseAdapter.undoCount > 0) "现在交卷" else "继续答题"
                                    )
                                    .setPositiveText(
                                        if (doExerciseAdapter.undoCount > 0) "继续答题" else "现在交卷"
                                    )
                                    .setOnClickListener(object :
                                        ExamTipsDialog.OnClickListener {
                                        override fun onClickPositive() {
                                            if (doExerciseAdapter.undoCount <= 0) {
                                                SubmitHelper.instance().submit(
                                                    viewModel,
                                                    doExerciseAdapter.questions
                                                )
                                            }
                                        }

                                        override fun onClickNegative() {
                                            if (doExerciseAdapter.undoCount > 0) {
                                                SubmitHelper.instance().submit(
                                                    viewModel,
                                                    doExerciseAdapter.questions
                                                )
                                            }
                                        }
                                    })
                            )
                            .show()
                    }

                }
            })
    }

    override fun onDestroy() {
        // Stops the auto submission that initData may have started, so SubmitHelper does not keep
        // working after the page is gone.
        super.onDestroy()
        //终止自动提交答案
        SubmitHelper.instance().stopAuto()
    }

    override fun initListener() {

    }

    override fun observe() {
        super.observe()
        // After a successful submit, a non-test exam opens the statistics page, an ExamEvent(true)
        // is posted for other listeners, and this page finishes in every case.
        viewModel.success.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                if (config.submit.type != "test") {
                    openStatustics()
                }
                EventBus.getDefault().post(ExamEvent(true))
                finish()
            }
        })
    }

    /**
     * Codes 501 and 502 show their toast and, for non-test exams, open the statistics page; unlike
     * the success path, this page stays open. All other codes go to the base handler after
     * hideLoading.
     */
    override fun ApiException(code: Int, error: String?) {
        hideLoading()
        when (code) {
            501 -> {
                toast("已超出交卷时间，提交的答案可能存在异常")
                if (config.submit.type != "test") {
                    openStatustics()
                }
            }
            502 -> {
                toast("考试已提交")
                if (config.submit.type != "test") {
                    openStatustics()
                }
            }
            else -> {
                super.ApiException(code, error)
            }
        }
    }

    /**
     * Forwards four submit fields to the statistics page; config.submit!! throws if submit is
     * null.
     */
    private fun openStatustics() {
        val bundle = bundleOf(
            "uuid" to config.submit!!.exam_uuid,
            "type" to config.submit.exam_type,
            "source_uuid" to config.submit.exam_source_uuid,
            "paper_uuid" to config.submit.e_log_uuid
        )
        val intent = Intent(this, ExamStatisticsActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }
}
