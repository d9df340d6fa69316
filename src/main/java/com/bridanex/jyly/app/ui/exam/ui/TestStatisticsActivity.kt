/*
 * Shows the result summary of one exam paper, fetched by the uuid passed in the launching intent,
 * and lets the user reopen its questions for review. initView reads the uuid and sets up the
 * answer-sheet list before initData asks the view model for the paper. Full-page loading and
 * timeout screens appear through the registered load service only while hasData is false. When
 * paperInfo emits, the observer fills the score texts, hides empty objective or subjective
 * sections, and rebuilds the sheet from the paper serialized to JSON and passed through
 * AnalyzePageBuildHelper. Both buttons and sheet taps build a fresh TPConfig the same way and hand
 * it to DoExercisesActivity with a question to start at.
 */
package com.bridanex.jyly.app.ui.exam.ui

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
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
import com.bridanex.jyly.app.ui.exam.adapter.SheetAdapter
import com.bridanex.jyly.app.ui.exam.data.model.PaperInfo
import com.bridanex.jyly.app.ui.exam.data.vm.ExamViewModel
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.loper7.layout.TitleBar

class TestStatisticsActivity:BaseVmActivity<ExamViewModel>() {
    private lateinit var sheetAdapter:SheetAdapter

    /**
     * Set in initView and read by initData, so initData must not run before initView or the
     * lateinit access throws.
     */
    private lateinit var uuid: String

    override fun initTheme() {
        findViewById<ImageView>(R.id.iv_exam_bg).setBackgroundColor(Theme.instance().color(R.color.primary))
        findViewById<TextView>(R.id.btn_error_analyze).setTextColor(Theme.instance().color(R.color.primary))
    }

    override fun initView() {
        // The uuid extra is the only input identifying the paper; initData passes it unchanged to
        // the view model.
        uuid = intent.getStringExtra("uuid")
        sheetAdapter = SheetAdapter(context)
        findViewById<RecyclerView>(R.id.recycler_sheet).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycler_sheet).adapter = sheetAdapter
    }

    /**
     * The retry callback reruns initData, so tapping the timeout screen refetches the same uuid.
     */
    override fun createLoadService(): LoadService<Any>? {
        return LoadSir.getDefault().register(findViewById<LinearLayout>(R.id.loading_target)) {
            initData()
        }
    }

    override fun initData() {
        viewModel.testPaperInfo(uuid)
    }

    /**
     * Once data is on screen, a reload uses the base class indicator instead of covering the
     * content with the full-page LoadingCallback.
     */
    override fun showLoading() {
        if(hasData){
            super.showLoading()
        }else{
            loadService?.showCallback(LoadingCallback::class.java)
        }
    }

    /**
     * Errors after data is shown leave the content in place; only a failed first load switches to
     * TimeoutCallback, whose retry is wired in createLoadService.
     */
    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        if(!hasData){
            loadService?.showCallback(TimeoutCallback::class.java)
        }
    }

    override fun viewModelClass(): Class<ExamViewModel> {
        return ExamViewModel::class.java
    }

    override fun observe() {
        super.observe()
        // This block runs on every emission, so each run replaces the click listeners and refills
        // the sheet.
        viewModel.paperInfo.observe(this, Observer<PaperInfo> { paper ->
            findViewById<TitleBar>(R.id.titleBar).setTitleText(paper.name)
            findViewById<TextView>(R.id.tv_exam_title).text = paper.name
            findViewById<TextView>(R.id.tv_exam_tips).text = paper.buildStatusTips()
            findViewById<TextView>(R.id.tv_exam_score).text = paper.buildExamScore()

            findViewById<TextView>(R.id.tv_objective_title).text = paper.buildObjectiveLabel()
            findViewById<TextView>(R.id.tv_objective_statistics).text = paper.buildObjectiveText()
            findViewById<TextView>(R.id.tv_objective_score).text = paper.k_score

            findViewById<TextView>(R.id.tv_subjective_title).text = paper.buildSubjectiveLabel()
            findViewById<TextView>(R.id.tv_subjective_statistics).text = paper.buildSubjectiveText()
            findViewById<TextView>(R.id.tv_subjective_score).text = paper.buildSubjectiveScore()

            // An empty label stands for a paper with no objective part, so the whole row is hidden
            // rather than shown blank.
            if(paper.buildObjectiveLabel().isEmpty()){
                findViewById<LinearLayout>(R.id.linear_objective).gone()
            }else{
                findViewById<LinearLayout>(R.id.linear_objective).visible()
            }

            if(paper.buildSubjectiveLabel().isEmpty()){
                findViewById<LinearLayout>(R.id.linear_subjective).gone()
            }else{
                findViewById<LinearLayout>(R.id.linear_subjective).visible()
            }

            // Clearing first keeps a second emission from appending the same groups again.
            sheetAdapter.clear()
            // The helper takes the paper as a JSON string; its buildAll result is parsed back into
            // a TPConfig whose questionGroups fill the sheet.
            val s = JSON.toJSONString(paper)
            val analyzePage = JsonUtil.toJSONObject(AnalyzePageBuildHelper.instance(s).buildAll(), TPConfig::class.java)
            sheetAdapter.addAll(analyzePage.questionGroups)

            findViewById<TextView>(R.id.btn_error_analyze).setOnClickListener {
                // Built again at click time, so each launch gets its own TPConfig whose body can
                // be changed without touching another.
                val s = JSON.toJSONString(paper)
                val analyzePage = JsonUtil.toJSONObject(AnalyzePageBuildHelper.instance(s).buildError(), TPConfig::class.java)
                // A paper without a wrong answer leaves no group to open: the user is told so.
                if(analyzePage.questionGroups.isEmpty()){
                    toast("暂无错题")
                    return@setOnClickListener
                }
                // The review opens at the first question of the first wrong-answer group, which
                // needs that group to hold at least one question.
                analyzePage.body.locationQuestion=analyzePage.questionGroups.get(0).questions.get(0)
                DoExercisesActivity.open(this@TestStatisticsActivity,analyzePage.toJson())
            }

            findViewById<TextView>(R.id.btn_all_analyze).setOnClickListener {
                val s = JSON.toJSONString(paper)
                val analyzePage = JsonUtil.toJSONObject(AnalyzePageBuildHelper.instance(s).buildAll(), TPConfig::class.java)
                // Starts the full review at the first question; needs at least one group that
                // holds a question.
                analyzePage.body.locationQuestion=analyzePage.questionGroups.get(0).questions.get(0)
                DoExercisesActivity.open(this@TestStatisticsActivity,analyzePage.toJson())
            }

            sheetAdapter.setOnOperateListener(object:SheetAdapter.OnOperateListener{
                override fun onItemClick(locationQuestion: TQuestion) {
                    val s = JSON.toJSONString(paper)
                    val analyzePage = JsonUtil.toJSONObject(AnalyzePageBuildHelper.instance(s).buildAll(), TPConfig::class.java)
                    // The whole question set from buildAll is passed, positioned at the tapped
                    // question.
                    analyzePage.body.locationQuestion=locationQuestion
                    DoExercisesActivity.open(this@TestStatisticsActivity,analyzePage.toJson())
                }
            })

        })
    }

    override fun getLayout(): Int {
        return R.layout.activity_exam_statistics
    }

    /**
     * Click handlers are attached in the observer instead, since they need the loaded paper.
     */
    override fun initListener() {
    }
}
