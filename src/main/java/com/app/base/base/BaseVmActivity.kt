package com.app.base.base

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.velredor.github.base.viewmodel.ErrorState
import com.velredor.github.base.viewmodel.LoadState
import com.velredor.github.base.viewmodel.StateActionEvent
import com.velredor.github.base.viewmodel.SuccessState

/**
 * Base activity that creates a view model of the class returned by viewModelClass and turns its
 * state events into loading and error calls.
 */
abstract class BaseVmActivity<VM : BaseViewModel> : BaseActivity() {
    lateinit var viewModel: VM
        protected set

    protected var hasData = false

    private fun initViewModel() {
        // The provider is scoped to this activity, so it returns the same instance across
        // configuration changes.
        viewModel = ViewModelProvider(this).get(viewModelClass())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model is created and observed before BaseActivity.onCreate runs, so viewModel
        // is already set during that call.
        initViewModel()
        observe()
        super<BaseActivity>.onCreate(savedInstanceState)
    }

    protected abstract fun viewModelClass(): Class<VM>

    open fun observe() {
        viewModel.mStateLiveData.observe(this, Observer<StateActionEvent> { stateActionEvent ->
            when (stateActionEvent) {
                LoadState -> {
                    showLoading()
                }
                SuccessState -> {
                    // hasData turns true on the first SuccessState and is never reset here.
                    hasData = true
                    hideLoading()
                }
                is ErrorState -> {
                    // Error code and message are forwarded to ApiException for handling.
                    ApiException(stateActionEvent.code, stateActionEvent.message)
                }
            }
        })
    }
}
