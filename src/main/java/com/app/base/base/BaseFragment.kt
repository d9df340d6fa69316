/*
 * Provides a base fragment that must be hosted by a BaseActivity. It inflates its layout once and
 * keeps that view for later view creations. initView and initListener run each time a view is
 * created, while initData runs once, on the first resume.
 */
package com.app.base.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.kingja.loadsir.core.LoadService

abstract class BaseFragment : Fragment() {

    /**
     *是否有数据
     */
    var mIsHasData = false

    /**
     * 布局View
     */
    var mRootView: View? = null

    /**
     * BaseActivity
     */
    lateinit var activity: BaseActivity

    protected abstract fun initTheme()

    /**
     * 当前布局
     */
    protected abstract fun getLayout(): Int

    /**
     * View初始化
     */
    protected abstract fun initView()

    /**
     * 数据初始化
     */
    protected abstract fun initData()

    /**
     * 通用监听初始化
     */
    protected abstract fun initListener()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not a BaseActivity.
        activity = context as BaseActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the root's own layout params are dropped; the same view is
        // returned if the view is created again.
        if (mRootView == null) {
            mRootView = View.inflate(context, getLayout(), null)
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadService = createLoadService()

        initView()

        initListener()
    }

    override fun onResume() {
        super.onResume()

        initTheme()

        lazyLoadData()
    }

    /**
     * 懒加载 第一次进入加载数据
     */
    private fun lazyLoadData() {
        // mIsHasData makes initData run once per fragment instance; later resumes only repeat
        // initTheme.
        if (!mIsHasData) {
            mIsHasData = true
            initData()
        }
    }

    /** 使用 LoadSir 的基类均可使用 loadService 进行状态切换 */
    var loadService: LoadService<Any>? = null

    /** 创建 LoadService 需要子页面覆写此方法 */
    open fun createLoadService(): LoadService<Any>? = null

}
