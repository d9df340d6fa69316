/*
 * Shows one learning task's directory: a header of progress figures and a list of its sub-tasks,
 * both built from a LearnTaskDetail carried in the fragment arguments. newInstance stores the
 * "from" mode and the task detail, initView reads them back and calls refresh, and refresh
 * rebuilds the list adapter and switches the LoadService between the list and an empty state.
 * Tapping an unlocked item either checks it and notifies onItemClickListener in "learn" mode, or
 * opens CourseLearnActivity for it in any other mode. refreshProgress updates the header figures
 * later without rebuilding the list.
 */
package com.bridanex.jyly.app.ui.task.ui

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.base.BaseFragment
import com.app.base.util.ext.gone
import com.app.base.util.ext.toast
import com.app.base.util.ext.visible
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.bridanex.jyly.app.ui.task.adapter.TaskDirectoryAdapter
import com.bridanex.jyly.app.ui.task.data.model.LearnTaskDetail
import com.bridanex.jyly.app.ui.task.data.model.TaskProgressModel
import com.bridanex.jyly.app.widget.AlertDialog
import com.bridanex.jyly.app.widget.loadsir.EmptyCallback
import com.bridanex.jyly.app.widget.loadsir.EmptyTransport
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir

class TaskDirectoryFragment : BaseFragment() {

    override fun getLayout(): Int = R.layout.fragment_task_directory

    private var learnTaskData: LearnTaskDetail? = null

    private var from: String = ""

    private lateinit var adapter: TaskDirectoryAdapter

    override fun initTheme() {

    }

    override fun initView() {
        // Throws if the "from" argument is absent, so the fragment should be created through
        // newInstance.
        from = requireArguments().getString("from")!!
        learnTaskData = requireArguments().getSerializable("learnTaskData") as LearnTaskDetail?
        if (from == "learn") {
            requireView().findViewById<LinearLayout>(R.id.linear_progress).visible()
        } else {
            requireView().findViewById<LinearLayout>(R.id.linear_progress).gone()
        }
        requireView().findViewById<TextView>(R.id.tv_learn_progress).text = "${learnTaskData!!.learned_number}"
        requireView().findViewById<TextView>(R.id.tv_learn_total).text = "/${learnTaskData!!.task_number}"
        requireView().findViewById<TextView>(R.id.tv_finish_course_total).text = learnTaskData!!.show_learned_time
        requireView().findViewById<TextView>(R.id.tv_learn_integral).text = "${learnTaskData!!.learned_score}"
        refresh(learnTaskData!!)
    }

    override fun initData() {

    }

    override fun initListener() {
        // Shows the signed-in user's score_tips under the title "Credits earned explanation"; the
        // message is null when there is no user info.
        requireView().findViewById<TextView>(R.id.tv_label_3).setOnClickListener {
            val userInfo = AccountManager.instance().userInfo()
            AlertDialog.Builder(context)
                .setTitle("已获学分说明")
                .setMessage(userInfo?.score_tips)
                .setCancelButton(false)
                .build()
                .show()
        }
    }

    /**
     * Called only in "learn" mode, after the adapter has checked the tapped item.
     */
    var onItemClickListener: OnItemClickListener? = null

    /**
     * Attaches load states to the RecyclerView; the reload callback is empty, so tapping a state
     * view does nothing.
     */
    override fun createLoadService(): LoadService<Any>? {
        return LoadSir.getDefault()
            .register(requireView().findViewById<RecyclerView>(R.id.recyclerView)) {

            }
    }

    fun refresh(learnTaskData: LearnTaskDetail) {
        this.learnTaskData = learnTaskData
        // A new adapter is created on every call because learn_type is passed at construction, so
        // any previously checked item is dropped.
        adapter = TaskDirectoryAdapter(context, learnTaskData.learn_type)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.mipmap.ic_empty_task, "暂无任务列表")
        )
        // With null or empty tasks the empty state shows and the method returns before a click
        // listener is attached.
        if (learnTaskData.tasks.isNullOrEmpty()) {
            loadService?.showCallback(EmptyCallback::class.java)
            return
        }
        adapter.clear()
        adapter.addAll(learnTaskData.tasks ?: mutableListOf())
        loadService?.showSuccess()

        // The listener captures this call's learnTaskData, so taps use the data from the latest
        // refresh.
        adapter.onDirectoryClickListener = (object : TaskDirectoryAdapter.OnDirectoryClickListener {
            override fun onClick(position: Int) {
                // The lock check is given the learn type and the whole item list, not only the
                // tapped item.
                val isLock =
                    adapter.getItem(position).isLock(
                        learnTaskData.learn_type,
                        adapter.allData
                    )
                // A locked item only shows the toast "Previous task not finished, cannot unlock
                // for study" and does nothing else.
                if (isLock) {
                    context?.toast("上一任务未完成，无法进行解锁学习。")
                    return
                }
                when (from) {
                    "learn" -> {
                        adapter.check(position)
                        onItemClickListener?.onItemClick(position)
                    }

                    else -> {
                        // Opens CourseLearnActivity with the result of checkTask for the tapped
                        // position, passed under "learnDetailsData".
                        val data = learnTaskData
                            .checkTask(position)
                        val extras = bundleOf("learnDetailsData" to data)
                        val newIntent =
                            Intent(activity, CourseLearnActivity::class.java)
                        newIntent.putExtras(extras)
                        startActivity(newIntent)
                    }
                }
            }
        })
    }

    /**
     * tv_learn_total is not touched here, so the total set in initView stays as it was.
     */
    fun refreshProgress(total: TaskProgressModel.TotalBean) {
        requireView().findViewById<TextView>(R.id.tv_learn_progress).text = total.learn_number
        requireView().findViewById<TextView>(R.id.tv_finish_course_total).text = total.show_learned_time
        requireView().findViewById<TextView>(R.id.tv_learn_integral).text = total.score
    }


    companion object {
        /**
         * The argument keys here must match the ones initView reads.
         */
        fun newInstance(from: String, learnTaskData: LearnTaskDetail): TaskDirectoryFragment {
            return TaskDirectoryFragment().apply {
                arguments = Bundle().also {
                    it.putSerializable("learnTaskData", learnTaskData)
                    it.putString("from", from)
                }
            }
        }
    }

    fun interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
