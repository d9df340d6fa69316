/*
 * Shows a question's answer options as a vertical list and passes option operations on to the
 * host. initView creates the adapter and attaches it to the recycler view, and both bindListener
 * and bindData use that adapter, so initView must run before either of them or the lateinit access
 * throws.
 */
package com.bridanex.jyly.app.ui.do_exercises.widget

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager

import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.ui.do_exercises.adapter.EexerciseOptionsAdapter
import com.bridanex.jyly.app.ui.do_exercises.model.TQuestion
import kotlinx.android.synthetic.main.view_do_exercise_options.view.*

class QOptionsView : QWidget {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    lateinit var adapter: EexerciseOptionsAdapter

    private var question: TQuestion? = null

    //回调接口，点击事件监听接口
    interface  OnOperateListener
    {
        fun  onOperate(question: TQuestion )

    }
    //创建监听实例
    var onOperateListener: OnOperateListener? = null

    override fun initView() {

        adapter = EexerciseOptionsAdapter(context)

        recyclerView.layoutManager= LinearLayoutManager(context)

        recyclerView.adapter = adapter

    }

    override fun loadTheme() {

    }

    override fun bindLayout(): Int {

        return R.layout.view_do_exercise_options

    }

    override fun doBusiness() {

    }

    override fun bindListener() {

        // Each operation the adapter reports is forwarded with its question to onOperateListener,
        // and it is dropped when no listener is set.
        adapter.setOnOperateListener{question->

            onOperateListener?.let {

               it.onOperate(question)

            }

        }
    }

    fun bindData(question: TQuestion) {

        this.question = question

        // Clearing before binding stops options of an earlier question from staying in the list
        // when the view is reused.
        adapter.clear()

        adapter.bindQuestion(question)
    }
}
