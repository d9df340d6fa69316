/*
 * Runs suspend blocks in rxLifeScope and reports their progress through mStateLiveData as
 * LoadState, SuccessState or ErrorState.
 */
package com.app.base.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.rxLifeScope
import com.app.base.util.ext.code
import com.app.base.util.ext.msg
import com.velredor.github.base.viewmodel.ErrorState
import com.velredor.github.base.viewmodel.LoadState
import com.velredor.github.base.viewmodel.StateActionEvent
import com.velredor.github.base.viewmodel.SuccessState

open class BaseViewModel : ViewModel() {
    /**
     * 状态管理
     */
    val mStateLiveData = MutableLiveData<StateActionEvent>()


    fun launch(
        block: suspend () -> Unit,
        silent: Boolean = false,
        onError: ((Throwable) -> Unit)? = null
    ) {
        // silent suppresses LoadState; a supplied onError takes over, and no ErrorState is posted.
        rxLifeScope.launch(
            {
                block()
                // Success is posted only if block finishes without throwing.
                mStateLiveData.value = SuccessState
            },
            {
                if (onError == null) {
                    mStateLiveData.value = ErrorState(it.code, it.msg)
                } else {
                    onError(it)
                }
            },
            { if (!silent) mStateLiveData.value = LoadState }
        )
    }
    /**
     * A call with only a block resolves here, since Kotlin prefers the overload that needs no
     * defaults; it always posts LoadState and ErrorState.
     */
    fun launch(
        block: suspend () -> Unit
    ) {
        rxLifeScope.launch(
            {
                block()
                mStateLiveData.value = SuccessState
            },
            {  mStateLiveData.value = ErrorState(it.code, it.msg)},
            {  mStateLiveData.value = LoadState }
        )
    }


}
