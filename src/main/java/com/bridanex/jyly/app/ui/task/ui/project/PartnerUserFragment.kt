/*
 * Shows the members of a project task as a list. newInstance stores the task serialized in the
 * fragment's arguments, and initView reads it back, fills a PartnerUserAdapter from
 * buildMemberGroup() and switches the load service to its empty view when no rows result.
 */
package com.bridanex.jyly.app.ui.task.ui.project

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.base.BaseFragment
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.ui.task.adapter.PartnerUserAdapter
import com.bridanex.jyly.app.ui.task.data.model.ProjectTaskDetail
import com.bridanex.jyly.app.widget.loadsir.EmptyCallback
import com.bridanex.jyly.app.widget.loadsir.EmptyTransport
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.fragment_list.*

class PartnerUserFragment : BaseFragment() {
    private lateinit var adapter: PartnerUserAdapter
    private lateinit var projectTask: ProjectTaskDetail

    override fun initTheme() {
    }

    override fun initView() {
        // Sets the empty view's message before any showCallback, so it appears if the list turns
        // out empty.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport("暂无项目成员"))
        // Throws if the arguments or this key are missing, or the value is not a
        // ProjectTaskDetail.
        projectTask = requireArguments().getSerializable("projectTask") as ProjectTaskDetail
        adapter = PartnerUserAdapter(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Clearing first keeps a repeated initView from duplicating rows.
        adapter.clear()
        adapter.addAll(projectTask.buildMemberGroup())
        if (adapter.count == 0) {
            loadService?.showCallback(EmptyCallback::class.java)
        }
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun createLoadService(): LoadService<Any>? {
        return LoadSir.getDefault().register(recyclerView)
    }

    companion object {
        fun newInstance(projectTask: ProjectTaskDetail): PartnerUserFragment {
            val bundle = Bundle()
            // This key must match the one read in initView.
            bundle.putSerializable("projectTask", projectTask)
            val fragment = PartnerUserFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
