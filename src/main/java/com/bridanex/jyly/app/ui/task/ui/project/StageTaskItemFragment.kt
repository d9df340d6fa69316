/*
 * Shows a list of course resources in a two-column grid and opens a course's learning screen when
 * one is tapped. The list arrives as a Serializable in the arguments, and initView fills
 * ProjectTaskGridAdapter with it. Half a second later, on the UI thread, it switches the LoadSir
 * service to an empty-state callback if the adapter holds nothing. The LoadSir service wraps the
 * RecyclerView, and its reload action calls initData.
 */
package com.bridanex.jyly.app.ui.task.ui.project

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import com.app.base.base.BaseFragment
import com.app.base.util.DisplayUtil
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.ui.main.adapter.TaskGridAdapter
import com.bridanex.jyly.app.ui.main.data.model.Resources
import com.bridanex.jyly.app.ui.task.adapter.ProjectTaskGridAdapter
import com.bridanex.jyly.app.widget.loadsir.EmptyCallback
import com.bridanex.jyly.app.widget.loadsir.EmptyTransport
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import java.io.Serializable
import kotlinx.android.synthetic.main.fragment_project_task_item.view.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StageTaskItemFragment : BaseFragment() {
    private lateinit var list: List<Resources>
    private lateinit var adapter: ProjectTaskGridAdapter
    override fun initTheme() {

    }

    override fun initView() {
        // Read back from the "list" key that newInstance writes.
        list = requireArguments().getSerializable("list") as MutableList<Resources>
        adapter = ProjectTaskGridAdapter(context)
        requireView().recyclerView.layoutManager = GridLayoutManager(context, 2)
        // 16 dp, converted to pixels for the screen density, is given to the item decoration.
        requireView().recyclerView.addItemDecoration(TaskGridAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 16f)))
        requireView().recyclerView.adapter = adapter
        adapter.clear()
        adapter.addAll(list)
        // Show the empty state shortly after loading if there are no courses
        GlobalScope.launch {
            delay(500)
            // The count check and the LoadSir calls touch views, so they run on the UI thread. The
            // ?. calls skip them when loadService is null.
            activity!!.runOnUiThread {
                if (adapter.count == 0) {
                    loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.mipmap.ic_empty_task, "暂无课程信息"))
                    loadService?.showCallback(EmptyCallback::class.java)
                }
            }
        }
    }

    override fun initData() {

    }

    override fun initListener() {
        // Tapping a cell starts ProjectCourseLearnActivity with the tapped resource's uuid in the
        // extras under "uuid".
        adapter.setOnItemClickListener { position ->
            val bundle = bundleOf(
                    "uuid" to adapter.getItem(position).uuid)
            var intent= Intent(activity,ProjectCourseLearnActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

     override fun createLoadService(): LoadService<Any>? {
        // The service is attached to the RecyclerView, so empty and other callbacks replace only
        // the grid, not the whole fragment.
        return LoadSir.getDefault().register(requireView().recyclerView,
                Callback.OnReloadListener {
                    initData()
                })
    }

    companion object {
        /**
         * The list is cast to Serializable to go into the Bundle, so the List passed in must be a
         * Serializable implementation at runtime or the cast throws.
         */
        fun newInstance(list: List<Resources>): StageTaskItemFragment {
            val args = Bundle()
            args.putSerializable("list", list as Serializable)
            val fragment = StageTaskItemFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayout() = R.layout.fragment_project_task_item
}
