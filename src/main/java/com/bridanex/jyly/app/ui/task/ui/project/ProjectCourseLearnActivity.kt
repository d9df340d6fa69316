/*
 * Runs the learning screen for one course project: it loads the project's task list, shows a
 * preview of the selected task, plays video or audio, opens image viewers, exams and practices,
 * and reports watch progress to the server. initData asks the view model for the detail of the
 * intent's uuid, and the taskDetail observer either builds the pager and tabs on the first result
 * or refreshes them on later ones. buildLearnWidget redraws the preview and buttons from
 * data.checkTask, and the click handlers branch on that task's type. When video starts rendering,
 * a 60-second interval calls createLearnRecord, and its success or error observers refresh totals
 * or pause playback. The shared state is data, subscriber and pausedForSync, and every callback
 * here reads or changes it.
 */
package com.bridanex.jyly.app.ui.task.ui.project

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.app.base.base.BaseVmActivity
import com.app.base.util.KeyboardUtil
import com.app.base.util.ext.code
import com.app.base.util.ext.gone
import com.app.base.util.ext.toast
import com.app.base.util.ext.visible
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.eventbus.ExamEvent
import com.bridanex.jyly.app.receiver.PhoneReceiver
import com.bridanex.jyly.app.tools.ImageLoader
import com.bridanex.jyly.app.tools.JsonUtil
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.do_exercises.model.AnalyzePageBuildHelper
import com.bridanex.jyly.app.ui.do_exercises.model.ExercisePageBuildHelper
import com.bridanex.jyly.app.ui.do_exercises.model.TPConfig
import com.bridanex.jyly.app.ui.do_exercises.ui.DoExercisesActivity
import com.bridanex.jyly.app.ui.exam.ui.ExamCoverActivity
import com.bridanex.jyly.app.ui.exam.ui.ExamStatisticsActivity
import com.bridanex.jyly.app.ui.task.adapter.ProjectCourseDetailsFragmentAdapter
import com.bridanex.jyly.app.ui.task.data.model.LearnTaskDetail
import com.bridanex.jyly.app.ui.task.data.model.TaskDirectory
import com.bridanex.jyly.app.ui.task.ui.TaskDirectoryFragment
import com.bridanex.jyly.app.ui.task.data.vm.ProjectTaskViewModel
import com.bridanex.jyly.app.ui.task.dialog.ImageViewerDialog
import com.bridanex.jyly.app.ui.task.dialog.LearnFinishDialog
import com.bridanex.jyly.app.widget.AlertDialog
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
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
 * Implements PausePhoneListener so that PhoneReceiver can pause and resume the player during calls
 * through isCallState.
 */
class ProjectCourseLearnActivity: BaseVmActivity<ProjectTaskViewModel>(),PhoneReceiver.PausePhoneListener {

    /**
     * Registered in initView and unregistered in onDestroy, so the two calls must stay paired.
     */
    private var receiver: PhoneReceiver? = null
    /**
     * The current progress reporter. initProgressTask replaces it, and it is unsubscribed on a
     * task switch, on moving to the next task and in onDestroy.
     */
    private var subscriber: Subscriber<Long>? = null
    /**
     * True only between an upload error that paused playing media and the next successful upload.
     */
    private var pausedForSync = false
    /**
     * Read from the "uuid" intent extra and sent with every detail request.
     */
    private var uuid: String = ""
    /**
     * Assigned only by the taskDetail observer. The click and player listeners read it, so they
     * depend on the first detail having arrived.
     */
    lateinit var data :LearnTaskDetail
    /**
     * Stays null until the first taskDetail result. Whether it is null decides if the observer
     * builds the pager or only refreshes it.
     */
    var adapter:ProjectCourseDetailsFragmentAdapter? = null

    override fun getLayout(): Int = R.layout.activity_course_learn

    /**
     * Gives the tabs, buttons and tip labels the theme's primary colour; the tips on the dark
     * preview get translucent white instead.
     */
    override fun initTheme() {
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tabLayout.setTabTextColors(Theme.instance().color(R.color.common999), Theme.instance().color(R.color.common333))
        btn_confirm.setTextColor(Theme.instance().color(R.color.primary))
        btn_learn_start.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape()
        btn_learn_confirm.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape()
        tv_task_tips.setShapeStrokeColor(ThemeShapeUtils.getTranColor(R.color.translucent,1f)).setUseShape()
        tv_task_total_tips.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape()
        btn_learn_start.setTextColor(Theme.instance().color(R.color.primary))
        btn_learn_confirm.setTextColor(Theme.instance().color(R.color.primary))
        tv_task_tips.setTextColor(ThemeShapeUtils.getTranColor(R.color.white,0.6f))
        tv_task_total_tips.setTextColor(Theme.instance().color(R.color.primary))
        btn_confirm.setTextColor(Theme.instance().color(R.color.primary))
    }

    /**
     * Starts listening for incoming and outgoing calls, hides the comment and star widgets, and
     * sets up the player for on-demand playback.
     */
    override fun initView() {
        receiver = PhoneReceiver()
        // 动态注册：来电去电广播监听
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.intent.action.PHONE_STATE") // 来电
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL") // 去电
        registerReceiver(receiver, intentFilter)
        // The listener is set after registration, so a broadcast that arrives in between has no
        // listener yet.
        receiver!!.setPausePhoneListener(this)
        linear_edit_comment.gone()
        linear_starbar.gone()
        edit_comment.setText("")
        uuid = intent.getStringExtra("uuid")
        // The player is reused for every task; later calls to reset and setVideoSource swap the
        // source.
        player_view.init().isLive(false).setMediaQuality( 1).setThemeColor(Theme.instance().color(R.color.primary))
        player_view.setBackListener(object : IjkPlayerView.BackListener{
            override fun back() {
                finish()
            }
        })
    }

    /**
     * Called again on reload, on media completion and on ExamEvent, and each result lands in the
     * taskDetail observer.
     */
    override fun initData() {
        viewModel.getCourseDetail(uuid)
    }

    /**
     * Puts the loading and timeout overlays on loading_target; reloading from an overlay simply
     * repeats initData.
     */
    override fun createLoadService(): LoadService<Any>?{
        return LoadSir.getDefault().register(
            loading_target,
            object : Callback.OnReloadListener {
                override fun onReload(v: View) {
                    initData()
                }
            }
        )

    }

    /**
     * The loading overlay appears only before any data exists, so later reloads keep the current
     * content on screen.
     */
    override fun showLoading() {
        if(!hasData) loadService?.showCallback(LoadingCallback::class.java)
    }

    override fun initListener() {
        // Branches on the selected task's type code. Types 1 and 2 play media, 3 to 5 open images,
        // 6 opens an exam and 7 opens a practice.
        btn_learn_start.clickWithAnim {
            when(data.checkTask.type){
                "1" ->{
                    //播放视频
                    if(data.checkTask.file_url.isNullOrEmpty()){
                        toast("视频源地址错误")
                        return@clickWithAnim
                    }
                    linear_preview.gone()
                    player_view.reset()
                    player_view.setTitle(data.checkTask.name)
                        .setVideoSource(null,data.checkTask.file_url, "", null, null)
                        .canForward(data.checkTask.learned())
                        .start()
                    if(!data.checkTask.learned()){
                        // learn_time counts minutes, so a stored value of 3 seeks to 3*1000*60 =
                        // 180000.
                        player_view.seekTo(data.checkTask.learn_time*1000*60)
                    }

                }
                "2" ->{
                    //播放音频
                    if(data.checkTask.file_url.isNullOrEmpty()){
                        toast("音频源地址错误")
                        return@clickWithAnim
                    }
                    linear_preview.gone()
                    player_view.reset()
                    player_view.setTitle(data.checkTask.name)
                        .setVideoSource(null,data.checkTask.file_url, "", null, null)
                        .isAudio(true)
                        .canForward(data.checkTask.learned())
                        .start()
                    if(!data.checkTask.learned()){
                        player_view.seekTo(data.checkTask.learn_time*1000*60)
                    }
                }
                "3","4","5" ->{
                    // Shows preview_files in a popup image viewer, with the preview icon as the
                    // source view at index 0.
                    val dialog = ImageViewerDialog(context)
                    dialog.setImageUrls(data.checkTask.preview_files)
                    dialog.setXPopupImageLoader(ImageLoader())
                    dialog.setSrcView(iv_preview_type, 0)
                    XPopup.Builder(context)
                        .asCustom(dialog)
                        .show()
                }
                "6" ->{
                    //启动考试
                    if(data.checkTask.learned()) {
                        val bundle = bundleOf(
                            "uuid" to data.checkTask.exam!!.uuid,
                            "type" to data.type,
                            "source_uuid" to data.task_source_uuid,
                            "paper_uuid" to data.checkTask.exam?.exam_paper_uuid
                        )
                        val intent = Intent(this, ExamStatisticsActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }else{
                        val bundle = bundleOf(
                            "uuid" to data.checkTask.exam!!.uuid,
                            "type" to data.type,
                            "source_uuid" to data.task_source_uuid,
                        )
                        val intent = Intent(this, ExamCoverActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }

                }
                "7" ->{
                    //启动练习
                    if(data.checkTask.learned()){
                        viewModel.getExamResult(data.checkTask.uuid)
                    }else{
                        viewModel.getExam(data.checkTask.uuid)
                    }

                }
            }


        }

        // For a practice this fetches the questions again. Any other type is marked learned on the
        // server, and the answer comes back through learndSuccess.
        btn_learn_confirm.clickWithAnim {
            if(data.checkTask.type=="7"){
                viewModel.getExam(data.checkTask.uuid)
            }else{
                viewModel.learned(data)
            }

        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Only the page at index 2 shows the comment bar. Leaving any other page hides the bar
            // and closes the keyboard.
            override fun onPageSelected(position: Int) {
                runOnUiThread {
                    if(position ==2){
                        linear_edit_comment.visible()
                    }else{
                        linear_edit_comment.gone()
                    }
                    if(position!=2)KeyboardUtil.closeKeyboard(activity)
                }

            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        // Star changes are accepted but not acted on.
        starBar.setOnStarChangeListener { mark -> }

        player_view.setOnInfoListener(object : IMediaPlayer.OnInfoListener {
            override fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
                when (what) {
                    IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                        // Every rendering-start event replaces the reporter: initProgressTask
                        // unsubscribes the previous one, so only one interval is live at a time.
                        val observable = interval()
                        initProgressTask()
                        observable.subscribe(subscriber)
                    }
                }
                return true
            }
        })

        // The first completion of an unlearned task marks it learned locally, stores the minutes
        // reached and reloads the detail. For example, 125000 ms gives 125000/1000/60 + 1 = 3.
        player_view.setOnCompletionListener(object : IMediaPlayer.OnCompletionListener{
            override fun onCompletion(iMediaPlayer: IMediaPlayer?) {
                // The preview returns on every completion, even for a task that was already
                // learned.
                linear_preview.visible()
                if(!data.checkTask.learned()){
                    data.checkTask.learned = 1
                    data.checkTask.learn_time = player_view.curPosition/1000/60 +1
                    initData()
                }
            }
        })
    }

    /**
     * Shows the timeout overlay on an API error only when nothing has loaded yet; otherwise only
     * the base handling runs.
     */
    override fun  ApiException(code: Int, error: String?){
        super.ApiException(code,error)
        if(!hasData)loadService?.showCallback(TimeoutCallback::class.java)

    }


    override fun viewModelClass(): Class<ProjectTaskViewModel> = ProjectTaskViewModel::class.java

    @SuppressLint("SetTextI18n")
    override fun observe() {
        super.observe()
        // On a refresh, the entry equal to the previously selected task gets its check flag set
        // before data is replaced. indexOf relies on the task's equals, and a result of -1 leaves
        // every flag untouched.
        viewModel.taskDetail.observe(this, { it ->
            if(adapter!= null){
                val index = it.tasks.indexOf(data.checkTask)
                if(index != -1){
                    it.tasks[index].check = true
                }
                data = it
                adapter!!.taskFragment().refresh(data)
                buildLearnWidget()
            }else{
                data = it
                loadService?.showSuccess()
                buildLearnWidget()
                adapter = ProjectCourseDetailsFragmentAdapter(supportFragmentManager, "learn", data)
                // Keeping every page within the offscreen limit lets taskFragment() be reached on
                // later refreshes.
                viewPager.offscreenPageLimit = adapter!!.count
                viewPager.setScroll(true)
                viewPager.adapter = adapter
                tabLayout.setupWithViewPager(viewPager)
                viewPager.currentItem = 0
                // Selecting a task in the list changes checkTask and redraws the preview, which
                // also stops any playing media; the old task's progress reporting stops with it.
                adapter!!.taskFragment().onItemClickListener = TaskDirectoryFragment.OnItemClickListener {
                    subscriber?.unsubscribe()
                    data.checkTask(it)
                    buildLearnWidget()
                }
                // This only prepares a subscriber; nothing reports progress until video rendering
                // starts and subscribes it.
                initProgressTask()
            }
        })


        // Refreshes the progress total if the server sent one, then shows the finish dialog. Its
        // positive button moves to the next task unless the current one is the last, in which case
        // it only marks the task learned locally.
        viewModel.learndSuccess.observe(this,{
            it?.total?.let { total ->
                adapter!!.taskFragment().refreshProgress(total)
            }
            XPopup.Builder(context)
                .asCustom(LearnFinishDialog(context,data.checkTask,data.currentIsEnd()).setOnClickListener(object : LearnFinishDialog.OnClickListener{
                    override fun onClickPositive(task: TaskDirectory) {
                        if(!data.currentIsEnd()){
                            subscriber?.unsubscribe()
                            data.checkNextTask()
                            buildLearnWidget()
                        }else{
                            data.checkTask.learned = 1
                        }

                        adapter!!.taskFragment().refresh(data)

                    }
                }))
                .show()
        })

        // Tags the questions as a "test" for the current task's uuid, serialises them with
        // fastjson and opens the exercise screen with the built page parameters.
        viewModel.examQuestion.observe(this) {
            it.type = "test"
            it.uuid = data.checkTask.uuid
            val exam = JSON.toJSONString(it)
            val params: String = ExercisePageBuildHelper.instance(exam).build()
            DoExercisesActivity.open(this, params)
        }

        // Opens the answer analysis placed on the first question of the first group, which must
        // exist or indexing throws.
        viewModel.paperInfo.observe(this, {
            val paper = JSON.toJSONString(it)
            val config =
                JsonUtil.toJSONObject(AnalyzePageBuildHelper.instance(paper).buildAll(), TPConfig::class.java)
            config.body.locationQuestion = config.questionGroups[0].questions[0]
            val params = config.toJson()
            DoExercisesActivity.open(this, params)
        })


        // A failed progress upload pauses media that is playing, records that pause in
        // pausedForSync and offers a choice between leaving and retrying.
        viewModel.uploadProgressError.observe(this,{
            if(player_view.isPlaying){
                player_view.pause()
                pausedForSync = true
            }
            // The server's own message is shown only for code 500 with non-empty text; every other
            // case uses the fixed network message.
            val message =  if(it.code ==500 &&  !it.message.isNullOrEmpty()) it.message else "由于当前网络异常波动，导致本次学习进度同步失败，请退出重试或同步进度继续学习"
            AlertDialog.Builder(context).setTitle("注意").setCanceledOnTouchOutside(false).setMessage(message).setCancelButton("退出重试", object : AlertDialog.OnButtonClickListener{
                override fun onClick(dialog: AlertDialog?) {
                    finish()
                }
            }).setSubmitButton("同步并继续", object : AlertDialog.OnButtonClickListener{
                override fun onClick(dialog: AlertDialog?) {
                    // Retries with the current learn_time; the outcome comes back through
                    // uploadProgressSuccess or through this observer again.
                    viewModel.createLearnRecord(data)
                }
            }).build().show()
        })

        viewModel.uploadProgressSuccess.observe(this,{
            it?.total?.let { total ->
                adapter!!.taskFragment().refreshProgress(total)
            }
            // Playback paused by an upload error resumes once an upload succeeds; a pause of the
            // user's own stays as it is.
            if(pausedForSync && !player_view.isPlaying)player_view.start()
            pausedForSync = false
        })

    }

    /**
     * Redraws the preview title, tips, type icon and button labels for data.checkTask and stops
     * playback. It must run after each change of data or of checkTask.
     */
    fun buildLearnWidget(){
        tv_task_title.text = data.checkTask.name
        tv_task_tips.text = data.getCheckTaskTips()
        tv_task_total_title.text = data.title
        tv_task_total_tips.text = data.getCheckTaskTips()

        when(data.checkTask.type){
            //视频
            "1" ->{
                iv_preview_type.setImageResource(R.mipmap.ic_learn_task_video)
            }
            //音频
            "2" ->{
                iv_preview_type.setImageResource(R.mipmap.ic_learn_task_audio)
            }
            //图片
            "3" ->{
                iv_preview_type.setImageResource(R.mipmap.ic_learn_task_image)
            }
            //电子书
            "4" ->{
                iv_preview_type.setImageResource(R.mipmap.ic_learn_task_ebook)
            }
            //电子书
            "5" ->{
                iv_preview_type.setImageResource(R.mipmap.ic_learn_task_ebook)
            }
            //考试
            "6" ->{
                iv_preview_type.setImageResource(R.mipmap.ic_learn_task_test)
            }
            //练习
            "7" ->{
                iv_preview_type.setImageResource(R.mipmap.ic_learn_task_test)
            }
        }
        // The start label depends on the learned and learning state and, for exams and practices,
        // on the type.
        if(data.checkTask.learned()){
            btn_learn_confirm.visible()
            when(data.checkTask.type){
                //考试
                "6" ->{
                    btn_learn_start.setText("查看结果")
                }
                //练习
                "7" ->{
                    btn_learn_start.setText("查看解析")
                    btn_learn_confirm.setText("重新练习")
                }
                else->{
                    btn_learn_start.setText("重新学习")
                }
            }

        }else{
            if (data.checkTask.learning()) {
                btn_learn_confirm.visible()
                btn_learn_start.setText("继续学习")
            } else {
                btn_learn_confirm.visible()
                when(data.checkTask.type){
                    //考试
                    "6" ->{
                        btn_learn_start.setText("开始考试")
                    }
                    //练习
                    "7" ->{
                        btn_learn_start.setText("开始练习")
                    }
                    else->{
                        btn_learn_start.setText("开始学习")
                    }
                }


            }
        }
        // Together with the next check, this leaves the confirm button visible only for unlearned
        // tasks of type 3, 4, 5 or 7.
        if(data.checkTask.type=="1" || data.checkTask.type=="2" || data.checkTask.type=="6"){
            btn_learn_confirm.gone()
        }


        if(data.checkTask.learned()){
            btn_learn_confirm.gone()
        }
        linear_preview.visible()
        // Switching tasks stops current playback so the preview overlay is not shown over running
        // media. A reload of the same task keeps its progress reporting, which still has the
        // completed minutes to send.
        if(player_view.isPlaying)player_view.stop()

    }

    /**
     * The guard is needed because onResume runs many times and EventBus rejects a second
     * registration of the same subscriber.
     */
    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Stops progress reporting before the player is destroyed, so that onNext never reads a
     * released player. It then drops the call receiver and EventBus.
     */
    override fun onDestroy() {
        //取消订阅和资源释放
        if (subscriber != null && !subscriber!!.isUnsubscribed()) {
            subscriber!!.unsubscribe()
        }
        player_view.onDestroy()
        unregisterReceiver(receiver)
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

    }
    /**
     * An exam finishing elsewhere reloads the detail, so the task's learned state and buttons
     * update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ExamEvent) {
        initData()
    }

    /**
     * A call in progress pauses the player. The end of a call calls start, whatever the state
     * before the call.
     */
    override fun isCallState(call: Boolean) {
        if(call){
            player_view.onPause()
        }else{
            player_view.start()
        }
    }


    /**
     * Landscape hides the title bar so the player can fill the screen; the player then adjusts its
     * own layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
      //处理横竖屏变换
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleBar.gone()
        } else{
            titleBar.visible()
        }
        player_view.configurationChanged(newConfig)
    }

    /**
     * The player handles volume keys first; any key it declines falls through to the default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (player_view.handleVolumeKey(keyCode)) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * The player gets the first chance at back, for example to leave full screen, before the
     * activity closes.
     */
    override fun onBackPressed() {
        if (!player_view.onBackPressed()) {
            super.onBackPressed()
        }
    }

    /**
     * The first tick arrives 60 seconds after subscribing and the rest every 60 seconds. They are
     * delivered on the main executor, where the player and data can be touched.
     */
    private fun interval(): Observable<Long> {
        return Observable.interval(60,TimeUnit.SECONDS)
            .observeOn(Schedulers.from(ContextCompat.getMainExecutor(this)))
    }

    /**
     * Unsubscribes any old reporter and creates a fresh, unsubscribed one. An Rx Subscriber cannot
     * be reused after unsubscribing, so a new object is needed each time.
     */
    fun initProgressTask(){
        if(subscriber!=null){
            subscriber!!.unsubscribe()
        }
        subscriber = object : Subscriber<Long>(){
            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(t: Long?) {
                // Runs on the main thread from interval(), which owns data and player_view.
                if(!data.checkTask.learned()){
                    // The count is rounded up to a whole started minute: a position of 61000 ms
                    // gives 61000/1000/60 + 1 = 2. Learned tasks skip reporting altogether.
                    data.checkTask.learn_time = player_view.curPosition/1000/60 +1
                    viewModel.createLearnRecord(data)
                }
            }
        }
    }
}
