/*
 * Shows an exam's cover page and starts the exam from it. Each resume asks the view model for
 * config and exam details, then fills in the title, duration, question types and deadline, plus
 * the last attempt when the exam is a retry. The confirm button fetches questions. For exam_status
 * 6 it first resets the old log, and the resetSuccess observer then fetches questions. Arriving
 * questions receive this exam's identifiers, are serialized to JSON for the exercise page builder
 * and open DoExercisesActivity, after which this screen finishes.
 */
package com.bridanex.jyly.app.ui.exam.ui

import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.app.base.base.BaseVmActivity
import com.app.base.util.ext.visible
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.do_exercises.model.ExercisePageBuildHelper
import com.bridanex.jyly.app.ui.do_exercises.ui.DoExercisesActivity
import com.bridanex.jyly.app.ui.exam.data.vm.ExamViewModel
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.loper7.layout.TitleBar
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class ExamCoverActivity : BaseVmActivity<ExamViewModel>() {
    /**
     * Read from intent extras in initView and passed unchanged to the detail and question
     * requests.
     */
    private lateinit var uuid: String
    private lateinit var type: String
    private lateinit var source_uuid: String

    override fun getLayout(): Int {
        return R.layout.activity_exam_cover
    }
    override fun initTheme() {

        findViewById<ImageView>(R.id.iv_cover_bg).setBackgroundColor(Theme.instance().color(R.color.primary))
        // The pressed colour is the primary colour run through getTranColor with 0.9.
        findViewById<SuperButton>(R.id.btn_confirm).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.9f))
            .setUseShape()
    }

    override fun initView() {
        uuid = intent.getStringExtra("uuid")
        type = intent.getStringExtra("type")
        source_uuid = intent.getStringExtra("source_uuid")
    }

    override fun onResume() {
        super.onResume()
        // Loading in onResume rather than once means returning here refetches details, such as the
        // attempt count.
        initData()
    }

    override fun createLoadService(): LoadService<Any>? {
        // The reload callback reruns initData, so a timeout page retries both requests.
        return LoadSir.getDefault()
            .register(
                findViewById<SmartRefreshLayout>(R.id.refreshLayout),
                Callback.OnReloadListener { initData() }
            )
    }

    override fun initData() {
        viewModel.config()
        viewModel.examDetail(uuid, type, source_uuid)
    }

    override fun showLoading() {
        // The loading placeholder covers the layout only before any data has been shown.
        if (!hasData) {
            loadService?.showCallback(LoadingCallback::class.java)
        }
    }

    override fun hideLoading() {
        super.hideLoading()
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        if (!hasData) {
            // Errors switch to the timeout page only while nothing has loaded yet.
            loadService?.showCallback(TimeoutCallback::class.java)
        }
    }

    override fun initListener() {
        findViewById<SuperButton>(R.id.btn_confirm).clickWithAnim {
            showDialog()
            // Status 6 marks a retry, so the previous exam log identified by e_log_uuid is reset
            // before questions are fetched.
            if (viewModel.examDetail.value?.exam_status==6){
                viewModel.resetAndGetQuestions(viewModel.examDetail.value?.e_log_uuid!!)
            } else {
                viewModel.questions(uuid, type,source_uuid)
            }
        }
    }


    override fun viewModelClass(): Class<ExamViewModel> {
        return ExamViewModel::class.java
    }

    override fun observe() {
        super.observe()
        //详情
        viewModel.examDetail.observe(this) {
            findViewById<TitleBar>(R.id.titleBar).setTitleText("考试中心")
            findViewById<TextView>(R.id.tv_exam_title).setText(it.name)
            findViewById<TextView>(R.id.tv_exam_time).setText("考试时间：${it.time}分钟")
            findViewById<TextView>(R.id.tv_exam_type).setText("题型类型：${it.type_arr}")
            findViewById<TextView>(R.id.tv_exam_end_time).setText("截止日期：${it.buildEnd_date()}")
            // exam_status 6：重试，显示上次考试信息
            if (it.exam_status == 6) {
                findViewById<TextView>(R.id.tv_exam_number).visible()
                findViewById<TextView>(R.id.tv_exam_last_time).visible()
                findViewById<TextView>(R.id.tv_exam_last_score).visible()
                findViewById<TextView>(R.id.tv_exam_number).text = "考试次数：${it.exam_number}/${it.exam_max_number}"
                findViewById<TextView>(R.id.tv_exam_last_time).text = "上次考试时间：${it.last_exam_time}"
                findViewById<TextView>(R.id.tv_exam_last_score).text = "上次考试分数：${it.last_exam_score}分  未通过"
            }
            // The button is enabled here, once details arrive, and its label comes from btnText.
            findViewById<SuperButton>(R.id.btn_confirm).isEnabled = true
            findViewById<SuperButton>(R.id.btn_confirm).text = it.btnText
        }
        //规则
        viewModel.examNotice.observe(this) {
            findViewById<TextView>(R.id.tv_exam_intro).setText(it)
        }
        viewModel.resetSuccess.observe(this) {
            // On the retry path, reset completion is what triggers the question request.
            viewModel.questions(uuid, type,source_uuid)
        }
        //考试题目
        viewModel.examQuestion.observe(this) {
            // The exam identifiers are copied onto the question object before it is serialized, so
            // the exercise page receives them.
            it.exam_uuid = uuid
            it.exam_source_uuid = source_uuid
            it.exam_type = type
            DoExercisesActivity.open(this, ExercisePageBuildHelper.instance(JSON.toJSONString(it)).build())
            // Finishing removes the cover, so going back skips it.
            finish()
        }

    }
}
