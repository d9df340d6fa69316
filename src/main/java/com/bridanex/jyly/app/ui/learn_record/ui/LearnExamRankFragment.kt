/*
 * Shows a ranking of users for one exam within a course, with an exam picker and the current
 * user's own row. Arguments passed to newInstance are read in initView, then initData asks the
 * view model for the course's exam list. When that list arrives, observe preselects the first
 * exam, builds the picker dialog and requests its ranking. Each ranking result fills the user's
 * summary row and the adapter. exam_id is the shared selection that the dialog, the first exam and
 * pull-to-refresh all use.
 */
package com.bridanex.jyly.app.ui.learn_record.ui

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.base.BaseVmFragment
import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.app.base.util.image.ImageLoad
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.learn_record.adapter.LearnRankAdapter
import com.bridanex.jyly.app.ui.learn_record.data.model.ExamItem
import com.bridanex.jyly.app.ui.learn_record.data.vm.TaskViewModel
import com.bridanex.jyly.app.ui.learn_record.dialog.TaskExamDialog
import com.bridanex.jyly.app.widget.loadsir.EmptyCallback
import com.bridanex.jyly.app.widget.loadsir.EmptyTransport
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lxj.xpopup.XPopup
import com.ruanjiang.motorsport.util.ext.clickWithTrigger
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_leaderboard.*

class LearnExamRankFragment: BaseVmFragment<TaskViewModel>() {
    lateinit var type:String
    lateinit var course_uuid:String
    lateinit var source_uuid:String
    // Assigned only when a non-empty exam list arrives or the dialog reports a choice; the refresh
    // listener and ranking requests read it from here.
    lateinit var exam_id:String
    private lateinit var adapter: LearnRankAdapter
    // Rebuilt with the full exam list each time a non-empty list is observed.
    var taskExamDialog: TaskExamDialog?=null
    override fun viewModelClass(): Class<TaskViewModel> {
        return TaskViewModel::class.java
    }

    override fun getLayout(): Int {
        return R.layout.fragment_leaderboard
    }

    companion object{
        /**
         * The bundle keys must match the ones initView reads back, or those reads fail.
         */
        fun newInstance(type:String,course_uuid:String,source_uuid:String): LearnExamRankFragment {
            val bundle=Bundle()
            bundle.putString("type",type)
            bundle.putString("course_uuid",course_uuid)
            bundle.putString("source_uuid",source_uuid)
            val fragment =LearnExamRankFragment()
            fragment.arguments=bundle
            return fragment
        }
    }
    override fun createLoadService(): LoadService<Any>? {
        // The retry callback reruns initData, so a retry reloads the exam list rather than only
        // the ranking.
        return LoadSir.getDefault().register(refreshLayout){
            initData()
        }
    }

    override fun initTheme() {
        tv_rank.setTextColor(Theme.instance().color(R.color.primaryDark))
        tv_score.setTextColor(Theme.instance().color(R.color.primary))
        tv_round.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()
        tv_update_exam.setTextColor(Theme.instance().color(R.color.primary))
    }

    override fun initView() {
        // The `!!` calls throw if the fragment was created without these arguments, for example
        // without going through newInstance.
        type=arguments?.getString("type")!!
        course_uuid=arguments?.getString("course_uuid")!!
        source_uuid=arguments?.getString("source_uuid")!!
        linear_score.visible()
        tv_finish_time.gone()
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.mipmap.ic_empty_exam_record,"暂无排名信息"))
        adapter= LearnRankAdapter(context,"score")
        recyclerView.layoutManager=LinearLayoutManager(context)
        recyclerView.adapter=adapter
    }

    override fun initData() {
        loadService?.showCallback(LoadingCallback::class.java)
        // Only the exam list is requested here; the ranking request follows in observe once an
        // exam is selected.
        viewModel.examTaskList(course_uuid)
    }

    override fun initListener() {
        btn_exam.clickWithTrigger {
            XPopup.Builder(context)
                    .asCustom(taskExamDialog)
                    .show()
        }
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                // A pull-to-refresh reloads the ranking for the currently selected exam, not the
                // exam list.
                viewModel.userRank(type,course_uuid,source_uuid,exam_id)
            }
        })
    }

    override fun hideLoading() {
        // Both the refresh and load-more indicators are ended, whichever one was running.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // Any API error replaces the content with the timeout view; its retry goes through the
        // load service callback.
        loadService?.showCallback(TimeoutCallback::class.java)
    }
    override fun showLoading() {

    }


    override fun observe() {
        super.observe()
        // With three exams, for example, the first is marked checked, its uuid becomes exam_id,
        // its name is shown, and one ranking request is made.
        viewModel.examList.observe(this , Observer {
            if(it.isEmpty()){
                loadService?.showCallback(EmptyCallback::class.java)
            }
            else{
                // preselect the first exam and load its ranking
                it[0].check=true
                exam_id=it[0].exam_uuid
                // Refresh is enabled only here, after exam_id has a value for the listener to use.
                refreshLayout.setEnableRefresh(true)
                refreshLayout.setEnablePureScrollMode(false)
                taskExamDialog= TaskExamDialog(requireActivity(),it)
                taskExamDialog?.setOnOperateListener(object :TaskExamDialog.OnOperateListener{
                    override fun onChoose(data: ExamItem) {
                        exam_id=data.exam_uuid
                        tv_exam.text=data.name
                        // Picking an exam updates the selection and the label, then reloads the
                        // ranking for that exam.
                        viewModel.userRank(type,course_uuid,source_uuid,exam_id)
                    }
                })
                linear_edit_comment.visible()
                btn_exam.visible()
                tv_exam.text=it[0].name
                viewModel.userRank(type,course_uuid,source_uuid,exam_id)
            }
        })
        // Success is shown first, then the own row is filled if present, and the list is replaced.
        // If the list turns out empty, the view switches back to the empty state.
        viewModel.rankData.observe(this, Observer {
            loadService?.showSuccess()
            it.own?.let { own ->
                ImageLoad.loadCircle(iv_user_avatar, own.photo_url)
                tv_user_name.text=own.name
                tv_rank.text=own.sort.toString()
                tv_score.text=own.score
                tv_score.visible()
                tv_finish_time.gone()
            }
            adapter.clear()
            // Throws if the result carries a null list.
            adapter.addAll(it.list!!)
            if(adapter.count==0){
                loadService?.showCallback(EmptyCallback::class.java)
            }
        })
    }


}
