/*
 * A search screen that shows hot keywords in a two-column grid and saved history labels, and on
 * submit swaps that browse panel (nested_search) for a result panel (nested_search_result) filled
 * from XzWikiModel. Every entry point (keyboard search, search button, history label, hot item)
 * sets the keyword text first and then calls showSearchResult, which saves the keyword, resets
 * page to 1 and requests triviaList. The triviaData observer replaces or appends rows depending on
 * page and then advances it. LoadSir wraps recycler_search to show loading, empty and timeout
 * states. Both the title-bar back and the system back leave the result panel before closing the
 * screen.
 */
package com.bridanex.jyly.app.ui.xz_wiki.ui

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.app.base.base.BaseVmActivity
import com.app.base.util.DisplayUtil
import com.app.base.util.KeyboardUtil
import com.app.base.util.StatusBarHelper
import com.app.base.util.ext.drawable
import com.app.base.util.ext.gone
import com.app.base.util.ext.isVisible
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.app.base.util.ext.visible
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.AppBarStateChangeListener
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.resources.ui.ResourcesDetailsActivity
import com.bridanex.jyly.app.ui.xz_wiki.SearchHistoryManager
import com.bridanex.jyly.app.ui.xz_wiki.adapter.SearchResultAdapter
import com.bridanex.jyly.app.ui.xz_wiki.adapter.XzHotItemAdapter
import com.bridanex.jyly.app.ui.xz_wiki.data.vm.XzWikiModel
import com.bridanex.jyly.app.widget.loadsir.EmptyCallback
import com.bridanex.jyly.app.widget.loadsir.EmptyTransport
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.donkingliang.labels.LabelsView
import com.google.android.material.appbar.AppBarLayout
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.jude.easyrecyclerview.decoration.DividerDecoration
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.loper7.layout.TitleBar
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.activity_xz_wiki.*

class XzWikiActivity : BaseVmActivity<XzWikiModel>() {


    override fun setStatusBar() {
        // The status bar is made transparent and view_status_bar is sized to its height, so the
        // header image can reach the top edge.
        StatusBarHelper.setStatusBar(this, StatusBarHelper.TRANSPARENT)
        StatusBarHelper.setStatusBarViewHeight(view_status_bar)
    }

    // The tinted background image, shown again whenever the app bar leaves the collapsed state.
    private lateinit var wrapDrawable: Drawable

    override fun initTheme() {
        iv_bg.setBackgroundColor(Theme.instance().color(R.color.primary))
        // The image is wrapped and tinted in SCREEN mode with the primary color. iv_bg's
        // background uses the same color, so the collapsed app bar still looks themed when the
        // image is removed.
        val top: Drawable = ContextCompat.getDrawable(context, R.mipmap.ic_xz_bg)!!
        wrapDrawable= DrawableCompat.wrap(top)
        wrapDrawable.setTintMode(PorterDuff.Mode.SCREEN)
        DrawableCompat.setTint(wrapDrawable, Theme.instance().color(R.color.primary))
        iv_bg.setImageDrawable(wrapDrawable)

        ThemeShapeUtils.tintImage(titleBar.backView, Theme.instance().color(R.color.white))
        btn_clear_history.setTextColor(Theme.instance().color(R.color.primary))
    }

    // Left empty because searches show LoadingCallback through loadService instead of a dialog.
    override fun showLoading() {
    }

    override fun hideLoading() {
        dismissDialog()
    }

    override fun getLayout(): Int {
        return R.layout.activity_xz_wiki
    }

    private lateinit var resultAdapter: SearchResultAdapter
    private lateinit var hotAdapter: XzHotItemAdapter

    override fun initView() {
        edit_search.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // Replaces the empty view with a search-specific icon and a "no search results" message.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.mipmap.ic_empty_search,"暂无搜索结果~"))
        hotAdapter = XzHotItemAdapter(context)
        resultAdapter = SearchResultAdapter(context)
        recycler_search.layoutManager = LinearLayoutManager(context)
        // The divider is 0.6dp thick with 16dp insets on the left and right.
        recycler_search.addItemDecoration(DividerDecoration(Theme.instance().color(R.color.divider),
            DisplayUtil.dip2px(context,0.6f), DisplayUtil.dip2px(context,16f), DisplayUtil.dip2px(context,16f)))
        recycler_search.adapter = resultAdapter

        recycler_hot.layoutManager = GridLayoutManager(context,2)
        recycler_hot.adapter = hotAdapter
        //初始化历史记录
        if(SearchHistoryManager().history_keywords.isNullOrEmpty()){
            linear_history.visibility = View.GONE
        }else{
            linear_history.visibility = View.VISIBLE

            // The history panel is only shown when there is at least one saved keyword.
            labels_history.setLabels(SearchHistoryManager().history_keywords)
        }
        // Requests hot keywords; the hotData observer replaces the grid contents.
        viewModel.hot()
    }


    // Next page to request. Setting it to 1 makes the triviaData observer clear old rows. For
    // example, a new search sends page 1, the observer clears the list, adds the returned rows and
    // moves page to 2.
    private var page = 1
    override fun createLoadService(): LoadService<Any>? {
        // Taps on a LoadSir state view rerun the current keyword from page 1.
        return LoadSir.getDefault().register(recycler_search, object : Callback.OnReloadListener {
            override fun onReload(v: View) {
                loadService?.showCallback(LoadingCallback::class.java)
                page = 1
                viewModel.triviaList(edit_search.value(),page)
            }
        })
    }

    override fun initListener() {
        titleBar.setOnBackListener(object : TitleBar.OnBackListener{
            override fun onBackClick() {
                // Matches onBackPressed. super@XzWikiActivity skips this class's override, which
                // would only repeat the same visibility check.
                if(nested_search_result.isVisible()){
                    showSearchResult(false)
                }else{
                    super@XzWikiActivity.onBackPressed()
                }
            }
        })
        appBar.addOnOffsetChangedListener(object : AppBarStateChangeListener(){
            override fun onStateChanged(
                appBarLayout: AppBarLayout?,
                state: State
            ) {
                // The image is shown when expanded and while scrolling between states. It is
                // cleared only when collapsed, leaving the plain primary background.
                if(state == State.EXPANDED){
                    iv_bg.setImageDrawable(wrapDrawable)
                }else if(state == State.COLLAPSED){
                    iv_bg.setImageDrawable(null)
                }else{
                    iv_bg.setImageDrawable(wrapDrawable)
                }
            }

        })
        //点击历史记录数据
        labels_history.setOnLabelClickListener(object : LabelsView.OnLabelClickListener{
            override fun onLabelClick(label: TextView?, data: Any?, position: Int) {
                // The text must be set first because showSearchResult reads the keyword from
                // edit_search.
                edit_search.setText(data.toString())
                showSearchResult(true)
            }
        })
        hotAdapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                edit_search.setText(hotAdapter.getItem(position))
                showSearchResult(true)
            }
        })
        //绑定搜索
        edit_search.setOnEditorActionListener(object:TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Empty input is ignored here without a toast. Returning false lets the IME's
                // default handling run too.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    if(edit_search.value().isNotEmpty()){
                        showSearchResult(true)
                    }
                }
                return false
            }

        })
        btn_search.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // btn_search doubles as search and close. In browse mode its text is "搜索", so this
                // starts a search. In result mode showSearchResult has cleared its text, so this
                // returns to browse mode.
                showSearchResult(btn_search.value().isNotEmpty())
            }

        })
        //清空历史记录
        btn_clear_history.clickWithAnim { v ->
            SearchHistoryManager().clearHistory()
            // The history is re-read after clearing, so the panel shows or hides based on what the
            // manager now holds.
            if(SearchHistoryManager().history_keywords.isNullOrEmpty()){
                linear_history.visibility = View.GONE
            }else{
                linear_history.visibility = View.VISIBLE
                labels_history.setLabels(SearchHistoryManager().history_keywords)
            }
        }

        resultAdapter.onOperateListener = (object : SearchResultAdapter.OnOperateListener{
            override fun onItemClick(position: Int) {
                // Type "1" opens ResourcesDetailsActivity and "2" opens XzWikiDetailActivity, both
                // with the item's uuid under "uuid". Any other type does nothing.
                when(resultAdapter.getItem(position).type){
                    //多媒体id
                    "1" -> {
                        val bundle = bundleOf("uuid" to resultAdapter.getItem(position).uuid)
                        val intent = Intent(this@XzWikiActivity,ResourcesDetailsActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                    //wiki id
                    "2" -> {
                        val bundle = bundleOf("uuid" to resultAdapter.getItem(position).uuid)
                        val intent = Intent(this@XzWikiActivity,XzWikiDetailActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
            }
            override fun onLike(position: Int) {
                // Always sends true. Confirmation comes from the likeSuccess observer.
                viewModel.like(true,resultAdapter.getItem(position).uuid)
            }

            override fun onCollect(position: Int) {
                // Always sends true. Confirmation comes from the collectSuccess observer.
                viewModel.collect(true,resultAdapter.getItem(position).uuid)
            }

        })
    }

    override fun onBackPressed() {
        if(nested_search_result.isVisible()){
            showSearchResult(false)
        }else{
            super.onBackPressed()
        }
    }

    private fun showSearchResult(show:Boolean){
        if(show){
            // An empty keyword shows a "please enter search content" toast and leaves the panels
            // unchanged.
            if(edit_search.value().isEmpty()){
                toast("请输入搜索内容")
                return
            }
            //隐藏键盘
            KeyboardUtil.closeKeyboard(this)
            // Keeps the cursor at the end of the keyword and focus on the field after the keyboard
            // closes.
            edit_search.setSelection(edit_search.value().length)
            edit_search.requestFocus()

            //保存历史记录
            SearchHistoryManager().addHistory(edit_search.value())
            //加载结果
            btn_search.text = ""
            // Clearing the button text turns it into the close control that the click listener
            // checks for.
            btn_search.drawable(left = ContextCompat.getDrawable(context,R.mipmap.ic_xz_edit_close))
            nested_search.gone()
            nested_search_result.visible()
            // Old rows are removed before the request so results from a previous keyword don't
            // show under the loading state.
            loadService?.showCallback(LoadingCallback::class.java)
            resultAdapter.clear()
            // The adapter highlights the keyword in each row's title.
            resultAdapter.setFocus(edit_search.value())
            page = 1
            viewModel.triviaList(edit_search.value(),page)
        }else{
            btn_search.text = "搜索"
            btn_search.drawable(left = null)
            nested_search.visible()
            // Clears the keyword. The history labels are rebuilt below because the search just
            // added to them.
            edit_search.setText("")
            nested_search_result.gone()
            if(SearchHistoryManager().history_keywords.isNullOrEmpty()){
                linear_history.visibility = View.GONE
            }else{
                linear_history.visibility = View.VISIBLE
                labels_history.setLabels(SearchHistoryManager().history_keywords)
            }
        }

    }
    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // The timeout view only replaces an empty result list. If a later page fails, the rows
        // already loaded stay on screen.
        if(resultAdapter.count == 0 && nested_search_result.isVisible()){
            loadService?.showCallback(TimeoutCallback::class.java)
        }
    }

    override fun viewModelClass(): Class<XzWikiModel> {
        return XzWikiModel::class.java
    }

    override fun initData() {
    }

    override fun observe() {
        super.observe()
        viewModel.hotData.observe(this, Observer {
            hotAdapter.clear()
            hotAdapter.addAll(it)
        })
        viewModel.triviaData.observe(this, Observer {
            // Shows the server's total count, which can be larger than the number of rows loaded.
            tv_search_result.text = "共${it.total}条结果"
            // Page 1 means a fresh search, so its rows replace the list. Later pages are appended.
            if(page == 1){
                resultAdapter.clear()
            }
            resultAdapter.addAll(it.list)
            // A non-empty page advances the counter. An empty page tells refreshLayout that there
            // is no more data.
            if(it.list.isNotEmpty()){
                page++
            }else{
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
            // Success is shown first, then switched to the empty view if the list ended up with no
            // rows.
            loadService?.showSuccess()
            if(resultAdapter.count == 0){
                loadService?.showCallback(EmptyCallback::class.java)
            }
        })
        // Both toasts are plain confirmations; the list is not refreshed after a like or collect.
        viewModel.collectSuccess.observe(this, Observer {
            toast("collect success")
        })
        viewModel.likeSuccess.observe(this, Observer {
            toast("like success")
        })

    }
}
