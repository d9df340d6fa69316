/*
 * Process-wide helper that holds one TPConfig for the exam in progress. It routes the final submit
 * to the right view model call and auto-saves the answers every 30 seconds. auto starts a Timer
 * whose task hops to the main thread and calls sync. sync rebuilds the answers from the adapter
 * and posts them within the lifecycle scope of the activity found by unwrapping the context.
 * stopAuto cancels the timer and drops the singleton, so the next init starts fresh.
 */
package com.bridanex.jyly.app.ui.do_exercises.vm

import android.content.Context
import android.content.ContextWrapper

import androidx.core.content.ContextCompat
import androidx.lifecycle.rxLifeScope

import com.alibaba.fastjson.JSON
import com.app.base.base.BaseActivity
import com.bridanex.jyly.app.App
import com.bridanex.jyly.app.ui.do_exercises.adapter.ExerciseViewAdapter
import com.bridanex.jyly.app.ui.do_exercises.model.TPConfig
import com.bridanex.jyly.app.ui.do_exercises.model.TQuestion

import java.util.Timer
import java.util.TimerTask

import rxhttp.RxHttp
import rxhttp.toParser

class SubmitHelper(var context: Context, var tpConfig: TPConfig) {
    var timer: Timer? = Timer()
    var countDownTask: TimerTask? = null

    companion object {
        private var helper: SubmitHelper? = null

        /**
         * If a helper already exists, the given context and config are ignored and the existing
         * one is returned. Call stopAuto before starting a new exam.
         */
        fun init(context: Context, config: TPConfig): SubmitHelper {
            if (null == helper) {
                helper = SubmitHelper(context, config)
            }
            return helper!!
        }

        /**
         * If no helper exists, this creates one with the application context and an empty
         * TPConfig. findActivity on that context returns null, so sync would send nothing.
         */
        fun instance(): SubmitHelper {
            if (null == helper) {
                helper = SubmitHelper(App.insance, TPConfig())
            }
            return helper!!
        }

        /**
         * This walks down through ContextWrapper.baseContext layers until it reaches a
         * BaseActivity. It returns null when the chain ends without one.
         */
        fun findActivity(context: Context): BaseActivity? {
            if (context is BaseActivity) return context
            var findActivity: BaseActivity? = null
            if (context is ContextWrapper) {
                findActivity = findActivity(context.baseContext)
            }
            return findActivity
        }
    }

    fun submit(vm: DoExerciseViewModel, questions: List<TQuestion>) {
        if (tpConfig.submit.type == "test") {
            vm.projectQuestions(tpConfig, questions)
        } else {
            vm.questions(tpConfig, questions)
        }
    }

    /**
     * Only one task is kept. Calling auto again cancels the previous task, and the timer is
     * recreated here because stopAuto nulls it and a cancelled Timer cannot schedule again.
     */
    fun auto(adapter: ExerciseViewAdapter) {
        if (null != countDownTask) {
            countDownTask!!.cancel()
        }
        if (null == timer) {
            timer = Timer()
        }
        countDownTask = object : TimerTask() {
            override fun run() {
                // Synced on the main thread, where a submit also refills the answers list.
                ContextCompat.getMainExecutor(context).execute { sync(adapter) }
            }
        }
        // The first save comes 30000 ms after the call, then one every 30000 ms.
        timer?.schedule(countDownTask, 30 * 1000, 30 * 1000)
    }

    /**
     * Runs on the main thread and rewrites the shared answers list from the adapter's current
     * state.
     */
    fun sync(adapter: ExerciseViewAdapter) {
        tpConfig.submit.answers.clear()
        adapter.questions.forEach {
            tpConfig.submit.answers.add(it.buildSubmitAnswer())
        }
        // The request is tied to the activity's rxLifeScope, so it belongs to that screen's
        // lifecycle. If no activity is found, the answers list is still rebuilt but nothing is
        // posted.
        findActivity(context)?.apply {
            rxLifeScope.launch {
                RxHttp.postJson("exam/exams/create/auto")
                    .addAll(JSON.toJSONString(tpConfig.submit))
                    .toParser<String>(SubmitAutoResponseParser())
                    .await()
            }
        }
    }

    fun stopAuto() {
        timer?.cancel()
        timer = null
        // Clearing the singleton lets the next init build a helper with a new context and config.
        helper = null
    }
}
