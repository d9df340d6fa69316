/*
 * Shows the result sheet of an exam or paper. It reads uuids from the launching intent and asks
 * ExamViewModel for either an exam detail or a paper info, then fills the score card and answer
 * sheet when the observed data arrives. An exam detail with status 3 or 6 starts a paper load with
 * its e_log_uuid, so the paperInfo observer is where scores are rendered. The analysis buttons and
 * sheet item clicks rebuild a TPConfig from the loaded paper through AnalyzePageBuildHelper and
 * open DoExercisesActivity at a chosen question. LoadSir pages cover loading and errors until data
 * is shown.
 */
package com.bridanex.jyly.app.ui.exam.ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.app.base.base.BaseVmActivity
import com.app.base.util.ext.gone
import com.app.base.util.ext.toast
import com.app.base.util.ext.visible
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.JsonUtil
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.do_exercises.model.AnalyzePageBuildHelper
import com.bridanex.jyly.app.ui.do_exercises.model.TPConfig
import com.bridanex.jyly.app.ui.do_exercises.model.TQuestion
import com.bridanex.jyly.app.ui.do_exercises.ui.DoExercisesActivity
import com.bridanex.jyly.app.ui.exam.adapter.ReadOnlySheetAdapter
import com.bridanex.jyly.app.ui.exam.adapter.SheetAdapter
import com.bridanex.jyly.app.ui.exam.data.vm.ExamViewModel
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.loper7.layout.TitleBar
import com.ruanjiang.motorsport.util.ext.clickWithTrigger

class ExamStatisticsActivity : BaseVmActivity<ExamViewModel>() {
    /**
     * Used when the paper has question groups; readOnlySheetAdapter takes over when it has none.
     */
    private lateinit var sheetAdapter: SheetAdapter
    private lateinit var readOnlySheetAdapter: ReadOnlySheetAdapter
    /**
     * Tints the header background and both the error-analysis and retake buttons with the theme's
     * primary color.
     */
    override fun initTheme() {
        findViewById<ImageView>(R.id.iv_exam_bg).setBackgroundColor(Theme.instance().color(R.color.primary))
        findViewById<TextView>(R.id.btn_error_analyze).setTextColor(Theme.instance().color(R.color.primary))
        findViewById<TextView>(R.id.btn_re_exam).setTextColor(Theme.instance().color(R.color.primary))
    }

    /**
     * Read only when no exam uuid was passed, so initView must run before initData uses it.
     */
    private lateinit var paper_uuid: String
    /**
     * A non-empty value picks the exam-detail path in initData and keeps the retake button shown.
     */
    private var exam_uuid: String? = ""
    private var exam_source_uuid: String? = ""
    private var exam_type: String? = ""

    override fun initView() {
        // These extra keys match the ones the retake button passes to ExamCoverActivity, so a
        // retake can land back here with the same values.
        paper_uuid = intent.getStringExtra("paper_uuid")
        exam_uuid = intent.getStringExtra("uuid")
        exam_source_uuid = intent.getStringExtra("source_uuid")
        exam_type = intent.getStringExtra("type")
        sheetAdapter = SheetAdapter(context)
        readOnlySheetAdapter = ReadOnlySheetAdapter(context)
        // Only the layout manager is set here; the adapter is chosen in the paperInfo observer
        // once the data shows which kind of sheet applies.
        findViewById<RecyclerView>(R.id.recycler_sheet).apply {
            layoutManager = LinearLayoutManager(this@ExamStatisticsActivity.context)
        }
    }

    override fun createLoadService(): LoadService<Any>? {
        // The retry callback reruns initData, so tapping a timeout page reloads from the same
        // intent values.
        return LoadSir.getDefault().register(findViewById<LinearLayout>(R.id.loading_target)) {
            initData()
        }
    }

    override fun initData() {
        // With an exam uuid, the type and source uuid extras must also be present, because the !!
        // calls throw on a null.
        if (!exam_uuid.isNullOrEmpty()) {
            viewModel.examDetail(exam_uuid!!, exam_type!!, exam_source_uuid!!)
        } else {
            viewModel.paperInfo(paper_uuid)
        }
    }

    override fun showLoading() {
        // Once content is on screen, the base loading indicator is used instead of replacing the
        // page with the full-screen loading callback.
        if (hasData) {
            super.showLoading()
        } else {
            loadService?.showCallback(LoadingCallback::class.java)
        }
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // The timeout page appears only while nothing has been shown yet, so a failed reload
        // leaves existing results visible.
        if (!hasData) {
            loadService?.showCallback(TimeoutCallback::class.java)
        }
    }


    override fun getLayout(): Int = R.layout.activity_exam_statistics

    override fun viewModelClass(): Class<ExamViewModel> = ExamViewModel::class.java

    override fun observe() {
        super.observe()
        viewModel.examDetail.observe(this) {
            // 2: still awaiting review; 3 and 6: load the graded paper
            when (it.exam_status) {
                // Every score section, the analysis row and the retake button are hidden, and the
                // observer returns without loading a paper.
                2 -> {
                    findViewById<LinearLayout>(R.id.linear_objective).gone()
                    findViewById<LinearLayout>(R.id.linear_subjective).gone()
                    findViewById<LinearLayout>(R.id.linear_sheet).gone()
                    findViewById<LinearLayout>(R.id.linear_wait).visible()
                    findViewById<TextView>(R.id.tv_exam_tips).text = "待批阅"
                    findViewById<TextView>(R.id.tv_exam_title).text = it.name
                    findViewById<LinearLayout>(R.id.linear_analyze).gone()
                    findViewById<View>(R.id.view_btn_line).gone()
                    findViewById<TextView>(R.id.btn_re_exam).gone()

                    return@observe
                }

                3, 6 -> {
                    // The paper is fetched by the exam's e_log_uuid, and the paperInfo observer
                    // below renders it.
                    viewModel.paperInfo(it.e_log_uuid)

                }

                else -> {
                    // Any status other than 2, 3 or 6 is treated as invalid and closes the screen.
                    toast("考试状态异常，请退出重试")
                    finish()
                    return@observe
                }
            }

        }
        // Runs on every paper emission, so the views and click handlers are set again each time
        // from the latest paper held in it.
        viewModel.paperInfo.observe(this) {
            findViewById<TitleBar>(R.id.titleBar).setTitleText("成绩单")
            findViewById<TextView>(R.id.tv_exam_title).text = it.name
            findViewById<TextView>(R.id.tv_exam_tips).text = it.buildStatusTips()
            findViewById<TextView>(R.id.tv_exam_score).text = it.buildExamScore()
            findViewById<TextView>(R.id.tv_objective_title).text = it.buildObjectiveLabel()
            findViewById<TextView>(R.id.tv_objective_statistics).text = it.buildObjectiveText()
            findViewById<TextView>(R.id.tv_objective_score).text = "${it.k_score}"
            findViewById<TextView>(R.id.tv_subjective_title).text = it.buildSubjectiveLabel()
            findViewById<TextView>(R.id.tv_subjective_statistics).text = it.buildSubjectiveText()
            findViewById<TextView>(R.id.tv_subjective_score).text = it.buildSubjectiveScore()
            // An empty objective label means the paper has no objective part, so that whole row is
            // hidden; the subjective row follows the same rule.
            if (it.buildObjectiveLabel().isEmpty()) {
                findViewById<LinearLayout>(R.id.linear_objective).gone()
            } else {
                findViewById<LinearLayout>(R.id.linear_objective).visible()
            }
            if (it.buildSubjectiveLabel().isEmpty()) {
                findViewById<LinearLayout>(R.id.linear_subjective).gone()
            } else {
                findViewById<LinearLayout>(R.id.linear_subjective).visible()
            }
            // Without question groups there is nothing to analyze, so the analyze row is hidden
            // and the read-only sheet is filled from card_data.
            if (it.question_group.isNullOrEmpty()) {
                findViewById<RecyclerView>(R.id.recycler_sheet).apply {
                    adapter = readOnlySheetAdapter
                    readOnlySheetAdapter.clear()
                    this@ExamStatisticsActivity.findViewById<LinearLayout>(R.id.linear_analyze).gone()
                    readOnlySheetAdapter.addAll(it.card_data)
                }
            } else {
                findViewById<LinearLayout>(R.id.linear_analyze).visible()
                findViewById<View>(R.id.view_btn_line).visible()
                findViewById<RecyclerView>(R.id.recycler_sheet).apply {
                    adapter = sheetAdapter
                    sheetAdapter.clear()
                    // The paper is serialized to JSON, the helper builds a page config from all
                    // its questions, and the resulting groups fill the sheet.
                    val tpConfig = JsonUtil.toJSONObject(
                        AnalyzePageBuildHelper.instance(JSON.toJSONString(it)).buildAll(),
                        TPConfig::class.java
                    )
                    sheetAdapter.addAll(tpConfig.questionGroups)
                }
            }
            // Opened with only a paper uuid, there is no exam to retake.
            if (exam_uuid.isNullOrEmpty()) {
                findViewById<View>(R.id.view_btn_line).gone()
                findViewById<TextView>(R.id.btn_re_exam).gone()
            }
            // Retaking passes the three exam extras to ExamCoverActivity and finishes this screen,
            // so going back does not return to the old result.
            findViewById<TextView>(R.id.btn_re_exam).clickWithTrigger {

                val extras = bundleOf(
                    "uuid" to exam_uuid,
                    "type" to exam_type,
                    "source_uuid" to exam_source_uuid
                )
                val intent = Intent(this@ExamStatisticsActivity, ExamCoverActivity::class.java)
                intent.putExtras(extras)
                startActivity(intent)
                finish()
            }
            // buildError keeps only the wrongly answered questions, so its groups can be empty.
            findViewById<TextView>(R.id.btn_error_analyze).setOnClickListener { _ ->
                val tpConfig = JsonUtil.toJSONObject(
                    AnalyzePageBuildHelper.instance(JSON.toJSONString(it)).buildError(),
                    TPConfig::class.java
                )

                // A paper without a wrong answer leaves no group to open: the user is told so.
                if (tpConfig.questionGroups.isEmpty()) {
                    toast("暂无错题")
                    return@setOnClickListener
                }
                // The exercise page opens at the first question of the first group.
                tpConfig.body.locationQuestion =
                    tpConfig.questionGroups[0].questions[0]
                DoExercisesActivity.open(this, tpConfig.toJson())
            }
            // Builds the config from all questions and opens the exercise page at the first
            // question of the first group.
            findViewById<TextView>(R.id.btn_all_analyze).setOnClickListener { _ ->
                val tpConfig = JsonUtil.toJSONObject(
                    AnalyzePageBuildHelper.instance(JSON.toJSONString(it)).buildAll(),
                    TPConfig::class.java
                )
                tpConfig.body.locationQuestion =
                    tpConfig.questionGroups[0].questions[0]
                DoExercisesActivity.open(this, tpConfig.toJson())
            }
            // Tapping a sheet item opens the full analysis positioned at the tapped question
            // rather than at the first one.
            sheetAdapter.setOnOperateListener(object : SheetAdapter.OnOperateListener {
                override fun onItemClick(locationQuestion: TQuestion) {
                    val tpConfig = JsonUtil.toJSONObject(
                        AnalyzePageBuildHelper.instance(JSON.toJSONString(it)).buildAll(),
                        TPConfig::class.java
                    )
                    tpConfig.body.locationQuestion = locationQuestion
                    DoExercisesActivity.open(this@ExamStatisticsActivity, tpConfig.toJson())

                }
            })
        }
    }

    /**
     * Left empty; every click handler is registered in the paperInfo observer, once a paper has
     * loaded.
     */
    override fun initListener() {

    }


}
