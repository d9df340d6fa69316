/*
 * Fragment base that creates a view model of the class given by viewModelClass in onCreate, after
 * BaseFragment's own onCreate, and then observes its state LiveData. LoadState shows loading,
 * SuccessState sets hasData and hides loading, and ErrorState passes its code and message to
 * ApiException. Loading and error handling go to the host activity, which must be a BaseActivity
 * or the cast throws ClassCastException.
 */
package com.app.base.base

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.velredor.github.base.viewmodel.ErrorState
import com.velredor.github.base.viewmodel.LoadState
import com.velredor.github.base.viewmodel.StateActionEvent
import com.velredor.github.base.viewmodel.SuccessState

/**
 * MVVM架构的Fragment基类
 *
 * 根据{@link com.app.base.base.BaseViewModel} 的状态显示加载、成功与错误
 */
abstract class BaseVmFragment<VM : BaseViewModel> : BaseFragment() {

    lateinit var viewModel: VM
        protected set

    protected var hasData = false

    /**
     * Lets callers check whether onCreate has run yet, since reading viewModel before then throws
     * UninitializedPropertyAccessException.
     */
    fun isViewModelReady(): Boolean {
        return ::viewModel.isInitialized
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(viewModelClass())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super<BaseFragment>.onCreate(savedInstanceState)
        initViewModel()
        observe()
    }

    protected abstract fun viewModelClass(): Class<VM>

    open fun observe() {
        viewModel.mStateLiveData.observe(this, Observer<StateActionEvent> { stateActionEvent ->
            when (stateActionEvent) {
                LoadState -> {
                    showLoading()
                }
                SuccessState -> {
                    // Set on the first SuccessState; nothing in this class resets it to false.
                    hasData = true
                    hideLoading()
                }
                is ErrorState -> {
                    ApiException(stateActionEvent.code, stateActionEvent.message)
                }
            }
        })
    }

    open fun showLoading() {
        (requireActivity() as BaseActivity).showLoading()
    }

    open fun hideLoading() {
        // When loadService is null, only the activity's loading is hidden.
        loadService?.showSuccess()
        (requireActivity() as BaseActivity).hideLoading()
    }

    open fun ApiException(code: Int, error: String?) {
        (requireActivity() as BaseActivity).ApiException(code, error)
    }
}
