/*
 * Shows exam items as a vertical list in a bottom popup that rises from the bottom edge. Tapping a
 * row marks it checked, passes that item to the registered listener and closes the popup. The list
 * is filled once from the constructor's items when the popup is created.
 */
package com.bridanex.jyly.app.ui.learn_record.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.learn_record.adapter.TaskExamAdapter
import com.bridanex.jyly.app.ui.learn_record.data.model.ExamItem
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lxj.xpopup.core.BottomPopupView

class TaskExamDialog(context: Context, var datas: List<ExamItem>?) : BottomPopupView(context){
    private lateinit var adapter: TaskExamAdapter
    private var onOperateListener: OnOperateListener? = null
    override fun onCreate() {
        super.onCreate()

        adapter = TaskExamAdapter(context)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        adapter.addAll(datas)

        adapter.setOnItemClickListener { position ->
            adapter.check(position)
            onOperateListener?.onChoose(adapter.getItem(position))
            dismiss()
        }
    }

    /**
     * Rounds only the top corners, with radius 10 and a white fill.
     */
    override fun getBackground(): Drawable {
        return ThemeShapeUtils.getTopRound(context, 10, R.color.white)
    }

    /**
     * Returns this so it can be chained onto the constructor. The click handler reads the listener
     * at tap time, so it only needs to be set before the first tap.
     */
    fun setOnOperateListener(onOperateListener: OnOperateListener): TaskExamDialog {
        this.onOperateListener = onOperateListener
        return this
    }

    interface OnOperateListener {
        fun onChoose(data: ExamItem)
    }

    /**
     * This layout must contain a RecyclerView with id recyclerView, because onCreate looks it up.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_learn_record_exam
    }

}
