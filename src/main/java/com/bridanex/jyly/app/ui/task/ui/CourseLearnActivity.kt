/*
 * Shows one learning task at a time from a LearnTaskDetail passed in the intent: a header and
 * preview area, a player for video or audio, and a pager of detail, task and comment fragments.
 * Choosing a task goes through buildLearnWidget, which redraws the header and buttons and stops
 * the previous task's playback and progress reporting. While a video or audio task that is not yet
 * learned plays, a once-a-minute RxJava tick sends the elapsed minutes through
 * TaskViewModel.createLearnRecord. The ViewModel's LiveData results flow back through observe():
 * task-list refreshes, exam status and upload failures. Phone-call state from PhoneReceiver pauses
 * and resumes the player.
 */
package com.bridanex.jyly.app.ui.task.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.view.KeyEvent
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import com.app.base.base.BaseVmActivity
import com.app.base.util.KeyboardUtil
import com.app.base.util.ext.code
import com.app.base.util.ext.gone
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.app.base.util.ext.visible
import com.app.base.util.image.ImageLoad
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.eventbus.ExamEvent
import com.bridanex.jyly.app.receiver.PhoneReceiver
import com.bridanex.jyly.app.tools.ImageLoader
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.exam.ui.ExamCoverActivity
import com.bridanex.jyly.app.ui.exam.ui.ExamStatisticsActivity
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.bridanex.jyly.app.ui.task.adapter.CourseDetailsFragmentAdapter
import com.bridanex.jyly.app.ui.task.data.model.LearnTaskDetail
import com.bridanex.jyly.app.ui.task.data.model.TaskDirectory
import com.bridanex.jyly.app.ui.task.data.vm.TaskViewModel
import com.bridanex.jyly.app.ui.task.dialog.ImageViewerDialog
import com.bridanex.jyly.app.ui.task.dialog.LearnFinishDialog
import com.bridanex.jyly.app.widget.AlertDialog
import com.bridanex.jyly.app.widget.HeightProvider
import com.bridanex.jyly.app.widget.StarBar
import com.dl7.player.media.IjkPlayerView
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lxj.xpopup.XPopup
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.activity_course_learn.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observable
import rx.Subscriber
import rx.schedulers.Schedulers
import tv.danmaku.ijk.media.player.IMediaPlayer
import java.util.concurrent.TimeUnit

/**
 * Hosts the course learning screen and receives call-state changes from PhoneReceiver through
 * isCallState.
 */
class CourseLearnActivity : BaseVmActivity<TaskViewModel>(), PhoneReceiver.PausePhoneListener {

    /**
     * The current per-minute progress reporter; replaced by initProgressTask and unsubscribed when
     * the task changes or the screen is destroyed.
     */
    private var subscriber: Subscriber<Long>? = null
    /**
     * Set only when an upload failure paused a playing video, so a later successful sync restarts
     * playback without overriding a pause the user made.
     */
    private var pausedForSync = false
    /**
     * Registered in initView and unregistered in onDestroy; kept in a field so both calls act on
     * the same instance.
     */
    private var receiver: PhoneReceiver? = null
    /**
     * The whole task list plus the selected task (checkTask); replaced wholesale when the
     * ViewModel delivers a fresh task detail.
     */
    lateinit var data: LearnTaskDetail

    /**
     * Created after data is read in initView; the listeners in initListener and the observers
     * reach the task and comment fragments through it.
     */
    lateinit var adapter: CourseDetailsFragmentAdapter

    override fun getLayout() = R.layout.activity_course_learn

    override fun initData() {
    }

    override fun showLoading() {
    }

    override fun viewModelClass(): Class<TaskViewModel> = TaskViewModel::class.java

    /**
     * 初始化主题
     */
    override fun initTheme() {
        // Selected tab indicator and selected tab text use the theme's primary color, unselected
        // tabs use common999.
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tabLayout.setTabTextColors(
            Theme.instance().color(R.color.common999),
            Theme.instance().color(R.color.common333)
        )

        btn_confirm.setTextColor(Theme.instance().color(R.color.primary))

        btn_learn_start.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape()
        btn_learn_confirm.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape()
        // The tips label gets a stroke from the translucent color at full opacity, unlike the
        // other outlined widgets, which use the primary color.
        tv_task_tips.setShapeStrokeColor(ThemeShapeUtils.getTranColor(R.color.translucent, 1f)).setUseShape()
        tv_task_total_tips.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape()

        btn_learn_start.setTextColor(Theme.instance().color(R.color.primary))
        btn_learn_confirm.setTextColor(Theme.instance().color(R.color.primary))
        tv_task_tips.setTextColor(ThemeShapeUtils.getTranColor(R.color.white, 0.6f))
        tv_task_total_tips.setTextColor(Theme.instance().color(R.color.primary))
        btn_confirm.setTextColor(Theme.instance().color(R.color.primary))
    }

    override fun createLoadService(): LoadService<Any>? {
        // Tapping reload on the load-state view calls initData.
        return LoadSir.getDefault().register(loading_target, Callback.OnReloadListener { initData() })
    }

    override fun initView() {
        // Listens for phone-state and outgoing-call broadcasts so playback can pause during a
        // call; the listener is attached right after registration.
        receiver = PhoneReceiver()
        val filter = IntentFilter()
        filter.addAction("android.intent.action.PHONE_STATE")
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL")
        registerReceiver(receiver, filter)

        receiver!!.setPausePhoneListener(this)

        // The comment bar and star bar start hidden with an empty comment and a default rating of
        // 5; onPageSelected and the height listener show them later.
        linear_edit_comment.gone()
        linear_starbar.gone()
        edit_comment.setText("")
        starBar.setStarMark(5F)
        // The intent must carry a LearnTaskDetail under this key; the cast throws if the extra is
        // missing or of another type.
        data = intent.getSerializableExtra("learnDetailsData") as LearnTaskDetail
        // Runs before the adapter is built so the header and buttons already reflect the initially
        // checked task.
        buildLearnWidget()
        adapter = CourseDetailsFragmentAdapter(supportFragmentManager, "learn", data)
        // Keeps every page alive, so fragments are not destroyed when the user swipes away from
        // them.
        viewPager.offscreenPageLimit = adapter.count

        viewPager.setScroll(true)
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)
        viewPager.setCurrentItem(0)

        ImageLoad.loadCircle(iv_user_avatar, AccountManager.instance().userInfo()?.photo)

        // When the reported height is positive, the star bar is shown and the comment bar is
        // lifted by that many pixels; at zero the bar returns to its place and the star bar hides.
        HeightProvider(activity).init().setHeightListener(object : HeightProvider.HeightListener {
            override fun onHeightChanged(height: Int) {
                if (height > 0) {
                    linear_starbar.visible()
                } else {
                    linear_starbar.gone()
                }
                linear_edit_comment.translationY = -height.toFloat()
            }

        })
        // Creates a reporter up front so the subscriber field is non-null before the first frame
        // renders.
        initProgressTask()

        // Configures the player as on-demand (not live) with media quality 1 and the theme color.
        player_view.init().isLive(false).setMediaQuality(1)
            .setThemeColor(Theme.instance().color(R.color.primary))

        // The player's own back control closes the activity.
        player_view.setBackListener(object : IjkPlayerView.BackListener {
            override fun back() {
                finish()
            }
        })


    }

    @SuppressLint("SetTextI18n")
    override fun observe() {
        super.observe()

        // After a comment posts, the comment list reloads and a success toast is shown.
        viewModel.addCommentSuccess.observe(this, {
            adapter.commentFragment().refresh()
            toast("发布成功")
        })

        // Marking a non-media task learned refreshes the overall progress if a total came back,
        // then offers a finish dialog.
        viewModel.learndSuccess.observe(this, {
            it?.total?.let {
                adapter.taskFragment().refreshProgress(it)
            }
            XPopup.Builder(context).asCustom(
                LearnFinishDialog(context, data.checkTask, data.currentIsEnd())
                    .setOnClickListener(object : LearnFinishDialog.OnClickListener {
                        override fun onClickPositive(task: TaskDirectory) {
                            // If the checked task is not the last one, the positive button moves
                            // to the next task and redraws; on the last task it only marks it
                            // learned locally.
                            if (!data.currentIsEnd()) {
                                data.checkNextTask()
                                buildLearnWidget()
                            } else {
                                data.checkTask.learned = 1
                            }
                            adapter.taskFragment().refresh(data)
                        }
                    })
            ).show()
        })

        // The new task list replaces data, but first the previously checked task is found in it by
        // indexOf, which relies on TaskDirectory's equality, and flagged as checked. If it is not
        // found, the new data keeps whatever checks the server sent.
        viewModel.taskDetail.observe(this, {
            val index = it.tasks.indexOf(data.checkTask)
            if (index != -1) {
                it.tasks[index].check = true
            }
            data = it
            adapter.taskFragment().refresh(data)
            buildLearnWidget()
        })

        // Exam status sets the start button's label. Status 6 also shows a retake button; any
        // other status leaves the start button with its previous text but visible.
        viewModel.examDetail.observe(this, {
            btn_learn_start.visible()
            when (it.exam_status) {
                0 -> {
                    btn_learn_start.text = "开始考试"
                    btn_learn_confirm.gone()
                }
                1 -> {
                    btn_learn_start.text = "继续考试"
                    btn_learn_confirm.gone()
                }
                2 -> {
                    btn_learn_start.text = "批阅中"
                    btn_learn_confirm.gone()
                }
                3 -> {
                    btn_learn_start.text = "查看结果"
                    btn_learn_confirm.gone()
                }
                6 -> {
                    btn_learn_start.text = "查看结果"
                    btn_learn_confirm.visible()
                    btn_learn_confirm.text = "重新考试"
                }
            }
        })

        // A failed progress upload pauses a playing video and shows a non-cancelable dialog that
        // offers to quit or to resend the record.
        viewModel.uploadProgressError.observe(this,{
            if (player_view.isPlaying){
                player_view.pause()
                pausedForSync = true
            }
            val dialog = AlertDialog.Builder(context).setTitle("注意").setCanceledOnTouchOutside(false)
            // The server's message is shown only for code 500 with a non-empty message. For
            // example, a 500 with "x" shows "x", while a 404, or a 500 with an empty message,
            // shows the generic network text.
            if (it.code != 500 || it.message.isNullOrEmpty()) {
                dialog.setMessage("由于当前网络异常波动，导致本次学习进度同步失败，请退出重试或同步进度继续学习")
            } else {
                dialog.setMessage(it.message)
            }
            dialog.setCancelButton("退出重试", object : AlertDialog.OnButtonClickListener {
                override fun onClick(alertDialog: AlertDialog?) {
                    finish()
                }
            })
                .setSubmitButton("同步并继续", object : AlertDialog.OnButtonClickListener {
                    override fun onClick(alertDialog: AlertDialog?) {
                        // Resends the current progress; success then arrives at
                        // uploadProgressSuccess below.
                        viewModel.createLearnRecord(data)
                    }
                }).build().show()
        })


        // Refreshes the progress total if one came back.
        viewModel.uploadProgressSuccess.observe(this,{
            it?.total?.let {
                adapter.taskFragment().refreshProgress(it)
            }

            // Playback paused when an upload failed is restarted here after a successful sync; a
            // pause of the user's own, or a finished video, stays as it is.
            if (pausedForSync && !player_view.isPlaying) {
                player_view.start()
            }
            // Cleared on every successful upload so a stale flag cannot restart playback after a
            // later, unrelated sync.
            pausedForSync = false
        })
    }



    override fun initListener() {
        // The start button acts by task type: it plays media, opens image or e-book previews, or
        // routes to the exam screens.
        btn_learn_start.clickWithAnim {
            //任务类型 1-视频, 2-音频, 3-图片, 4、5-电子书, 6-在线考试, 7-在线练习
            when (data.checkTask.type) {
                "1" -> {
                    // An empty media URL stops here with a toast, so the player is never reset for
                    // a task it cannot play.
                    if (data.checkTask.file_url.isNullOrEmpty()) {
                        toast("视频源地址错误")
                        return@clickWithAnim
                    }
                    linear_preview.gone()
                    // The player is reset before loading the new source so no state from the
                    // previous task remains.
                    player_view.reset()
                    player_view.setTitle(
                        data.checkTask.name
                    ).setVideoSource(
                        null,
                        data.checkTask.file_url,
                        "",
                        null,
                        null
                    )
                        .canForward(data.checkTask.learned()).start()
                    // Tasks not yet learned resume at the saved minute and cannot be
                    // fast-forwarded. For example, learn_time 3 seeks to 3 × 1000 × 60 = 180000
                    // ms.
                    if (!data.checkTask.learned()) {
                        player_view.seekTo(data.checkTask.learn_time * 1000 * 60)
                    }
                }
                "2" -> {
                    // Same flow as video, but the player is put into audio mode.
                    if (data.checkTask.file_url.isNullOrEmpty()) {
                        toast("音频源地址错误")
                        return@clickWithAnim
                    }
                    linear_preview.gone()
                    player_view.reset()
                    player_view.setTitle(
                        data.checkTask.name
                    ).setVideoSource(
                        null,
                        data.checkTask.file_url,
                        "",
                        null,
                        null
                    ).isAudio(true)
                        .canForward(data.checkTask.learned()).start()
                    if (!data.checkTask.learned()) {
                        player_view.seekTo(data.checkTask.learn_time * 1000 * 60)
                    }
                }
                "3", "4", "5" -> {
                    // Image and e-book tasks open their preview file list in a viewer anchored to
                    // the preview icon, starting at index 0.
                    val dialog = ImageViewerDialog(context)
                    dialog.setImageUrls(data.checkTask.preview_files)
                    dialog.setXPopupImageLoader(ImageLoader())
                    dialog.setSrcView(iv_preview_type, 0)
                    XPopup.Builder(context)
                        .asCustom(dialog)
                        .show()
                }
                "6" -> {
                    // A learned exam goes straight to its statistics, passing the exam and paper
                    // ids together with the task source.
                    if (data.checkTask.learned()) {
                        val intent = Intent(
                            this,
                            ExamStatisticsActivity::class.java
                        ).also {
                            it.putExtras(
                                bundleOf(
                                    "uuid" to data.checkTask.exam!!.uuid,
                                    "type" to data.type,
                                    "source_uuid" to data.task_source_uuid,
                                    "paper_uuid" to data.checkTask.exam?.exam_paper_uuid
                                )
                            )
                        }
                        startActivity(intent)
                    } else {
                        // Otherwise the latest exam status fetched by buildLearnWidget decides.
                        // Status 0 or 1 opens the exam cover, status 2, 3 or 6 opens the
                        // statistics, and any other status or no status yet does nothing.
                        var currentExamStatus = viewModel.examDetail.value?.exam_status
                        if (currentExamStatus == 0 || currentExamStatus == 1) {
                            val intent = Intent(
                                this,
                                ExamCoverActivity::class.java
                            ).also {
                                it.putExtras(
                                    bundleOf(
                                        "uuid" to data.checkTask.exam!!.uuid,
                                        "type" to data.type,
                                        "source_uuid" to data.task_source_uuid
                                    )
                                )
                            }
                            startActivityForResult(intent, -1)
                        } else if (currentExamStatus == 2 || currentExamStatus == 3 ||
                            currentExamStatus == 6
                        ) {
                            val intent = Intent(
                                this,
                                ExamStatisticsActivity::class.java
                            ).also {
                                it.putExtras(
                                    bundleOf(
                                        "uuid" to data.checkTask.exam!!.uuid,
                                        "type" to data.type,
                                        "source_uuid" to data.task_source_uuid,
                                        "paper_uuid" to data.checkTask.exam?.exam_paper_uuid
                                    )
                                )
                            }
                            startActivity(intent)
                        }
                    }
                }
                else -> {
                }
            }
        }

        // For an exam this button is the retake action and reopens the exam cover. For other types
        // it reports the checked task as learned, which leads to the learndSuccess observer.
        btn_learn_confirm.clickWithAnim {
            when (data.checkTask.type) {
                "6" -> {
                    val intent = Intent(this, ExamCoverActivity::class.java).also {
                        it.putExtras(
                            bundleOf(
                                "uuid" to data.checkTask.exam!!.uuid,
                                "type" to data.type,
                                "source_uuid" to data.task_source_uuid
                            )
                        )
                    }
                    startActivityForResult(intent, -1)
                }
                else -> {
                    viewModel.learned(
                        data.task_source_uuid,
                        data.type,
                        data.checkTask.uuid
                    )
                }
            }

        }

        // Only position 2 shows the comment input bar; leaving it also closes the keyboard so the
        // input cannot stay open over another page.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                runOnUiThread {
                    if (position == 2) {
                        linear_edit_comment.visible()
                    } else {
                        linear_edit_comment.gone()
                    }
                    if (position != 2) {
                        KeyboardUtil.closeKeyboard(activity)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        // Picking a task in the directory changes the checked task in data and redraws the header
        // and buttons, which also stops current playback.
        adapter.taskFragment().onItemClickListener = (object : TaskDirectoryFragment.OnItemClickListener{
            override fun onItemClick(checkPosition: Int) {
                data.checkTask(checkPosition)
                buildLearnWidget()
            }

        })

        // Posting needs non-empty text and a non-zero rating. The float rating is truncated to an
        // int, so 4.5 is sent as 4.
        btn_confirm.clickWithAnim {
            if (edit_comment.value().isEmpty()) {
                toast("请输入留言内容")
                return@clickWithAnim
            }
            if (starBar.starMark == 0f) {
                toast("请选择课程评分")
                return@clickWithAnim
            }
            viewModel.addComment(data.uuid, edit_comment.value(), starBar.starMark.toInt())
            // The input is cleared at once, before the ViewModel confirms the post.
            edit_comment.setText("")
            KeyboardUtil.closeKeyboard(activity)
        }

        starBar.setOnStarChangeListener(object : StarBar.OnStarChangeListener {
            override fun onStarChange(mark: Float) {
            }
        })

        // On the first rendered frame, a fresh reporter is built and subscribed, so ticks count
        // from when playback actually shows. Returning true marks the info event as handled.
        player_view.setOnInfoListener { mp, what, extra ->
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                // 首帧加载显示
                initProgressTask()
                interval().subscribe(subscriber)
            }
            true
        }

        // When playback ends, the preview area comes back. An unlearned task is marked learned,
        // its final minute is recorded, and the task list is fetched again.
        player_view.setOnCompletionListener { mp ->
            linear_preview.visible()
            if (!data.checkTask.learned()) {
                data.checkTask.learned = 1
                // Minutes are whole minutes plus one. For example, curPosition 150000 ms gives
                // 150000 / 1000 / 60 = 2, so learn_time becomes 3.
                data.checkTask.learn_time = player_view.curPosition / 1000 / 60 + 1
                viewModel.createLearnRecord(data)
                viewModel.getTaskDetail(data.task_source_uuid, data.type)
            }
        }
    }

    /**
     * Emits 0, 1, 2 and so on, the first after 60 seconds and then every 60 seconds, so the first
     * report comes a full minute after subscription.
     */
    private fun interval(): Observable<Long> {
        // The ticks arrive on the main thread, which owns the player and the task data.
        return Observable.interval(60, TimeUnit.SECONDS).observeOn(Schedulers.from(ContextCompat.getMainExecutor(this)))
    }

    /**
     * Builds the per-minute progress reporter but does not start it; a new one is subscribed each
     * time the player reports info code 3 (first frame rendered). Any earlier subscriber is
     * unsubscribed first so two reporters never run at the same time.
     */
    private fun initProgressTask() {
        // 每60秒上报一次学习进度
        if (subscriber != null) {
            // A fresh Subscriber is needed because an RxJava 1 Subscriber that has been
            // unsubscribed cannot be subscribed again.
            subscriber!!.unsubscribe()
        }
        subscriber = object : Subscriber<Long>() {
            override fun onCompleted() {}
            override fun onError(e: Throwable) {}
            override fun onNext(t: Long?) {
                // Only unlearned tasks report, using the same current-minute-plus-one rule as
                // completion.
                if (!data.checkTask.learned()) {
                    data.checkTask.learn_time = player_view.curPosition / 1000 / 60 + 1
                    viewModel.createLearnRecord(data)
                }
            }
        }
    }

    /**
     * Refreshes the header, icon and buttons for data.checkTask, and stops any playback and
     * progress reporting that belong to the previously selected task. Call this after every change
     * of the checked task.
     */
    fun buildLearnWidget() {
        // The same tips text fills both the task-level and course-level labels, and the course
        // title comes from data.title.
        tv_task_title.text = data.checkTask.name
        tv_task_tips.text = data.getCheckTaskTips()
        tv_task_total_title.text = data.title
        tv_task_total_tips.text = data.getCheckTaskTips()
        /**
         * 任务类型 1-视频, 2-音频, 3-图片, 4、5-电子书, 6-在线考试, 7-在线练习
         */
        when (data.checkTask.type) {
            "1" -> {
                iv_preview_type.setImageResource(R.mipmap.ic_learn_task_video)
            }
            "2" -> {
                iv_preview_type.setImageResource(R.mipmap.ic_learn_task_audio)
            }
            "3" -> {
                iv_preview_type.setImageResource(R.mipmap.ic_learn_task_image)
            }
            "4" -> {
                iv_preview_type.setImageResource(R.mipmap.ic_learn_task_ebook)
            }
            "5" -> {
                iv_preview_type.setImageResource(R.mipmap.ic_learn_task_ebook)
            }
            "6" -> {
                iv_preview_type.setImageResource(R.mipmap.ic_learn_task_test)
            }
            "7" -> {
                iv_preview_type.setImageResource(R.mipmap.ic_learn_task_test)
            }
            else -> {

            }
        }
        // Learned tasks relabel the start button by type. The confirm button ends up visible here,
        // before the type check further down.
        if (data.checkTask.learned()) {
            btn_learn_confirm.gone()
            btn_learn_confirm.visible()
            when (data.checkTask.type) {
                "6" -> btn_learn_start.text = "查看结果"
                "7" -> btn_learn_start.text = "查看解析"
                else -> btn_learn_start.text = "重新学习"
            }
        } else  {
            // A task in progress offers to continue. A task not yet started gets a start label,
            // except an exam, which hides both buttons until examDetail returns and sets them.
            if (data.checkTask.learning()) {
                btn_learn_confirm.visible()
                btn_learn_start.text = "继续学习"
            } else {
                btn_learn_confirm.visible()
                when (data.checkTask.type) {
                    "6" -> {
                        btn_learn_confirm.gone()
                        btn_learn_start.gone()
                        // Fetches exam status; the result arrives at the examDetail observer,
                        // which shows the start button and labels it.
                        viewModel.examDetail(data.checkTask.exam!!.uuid, data.type, data.task_source_uuid)
                    }
                    "7" -> {
                        btn_learn_start.text = "开始练习"
                    }
                    else -> btn_learn_start.text = "开始学习"
                }
            }
        }
        /**
         * 视频、音频、考试、练习不显示确认按钮
         */
        when (data.checkTask.type) {
            "1" -> {
                // Whatever the branches above set, video, audio, exam and practice tasks never
                // show the confirm button.
                btn_learn_confirm.gone()
            }
            "2" -> {
                btn_learn_confirm.gone()
            }
            "6","7" -> {
                btn_learn_confirm.gone()
            }
        }
        // The preview returns for the newly selected task. The reporter and player belonging to
        // the previous task are stopped after it, so no tick writes progress into the new task.
        linear_preview.visible()
        /**
         * 终止视频播放
         */
        subscriber?.unsubscribe()
        if (player_view.isPlaying) {
            player_view.stop()
        }
    }

    /**
     * Registration is guarded because EventBus throws if the same subscriber registers twice, and
     * onResume runs many times.
     */
    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * The reporter is stopped before the player is destroyed, so no tick reads the position of a
     * released player.
     */
    override fun onDestroy() {
        if (subscriber?.isUnsubscribed == false) {
            subscriber?.unsubscribe()
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        player_view.onDestroy()
        // Balances the registerReceiver call in initView.
        unregisterReceiver(receiver)
        super.onDestroy()
    }


    /**
     * Any exam event refetches the task list; the taskDetail observer then rebuilds the screen
     * with the new statuses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ExamEvent) {
        viewModel.getTaskDetail(data.task_source_uuid, data.type)
    }

    /**
     * A call in progress pauses the player. When it ends, start is called whether or not anything
     * was playing before.
     */
    override fun isCallState(call: Boolean) {
        if (call) {
            player_view.onPause()
        } else {
            player_view.start()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape hides the title bar so the player can use the full screen; the new
        // configuration is then passed on to the player.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleBar.gone()
        } else {
            titleBar.visible()
        }
        player_view.configurationChanged(newConfig)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The player may consume volume keys first; if it does not, the activity's default
        // handling runs.
        return player_view.handleVolumeKey(keyCode) || super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // If the player handles back itself, the activity stays open.
        if (player_view.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

}
