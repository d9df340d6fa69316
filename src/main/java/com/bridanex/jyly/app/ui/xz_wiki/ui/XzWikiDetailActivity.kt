/*
 * Shows one wiki entry loaded by uuid. initView reads the uuid and sets up two lists, initData
 * asks the view model for the entry, and observe fills the title, author, source, HTML body, like
 * and collect buttons and related lists when it arrives. The loaded entry is held in
 * xzWikiDetailData, and the like and collect observers update it from the view model's results.
 * LoadSir wraps refreshLayout so a loading or timeout page can cover the screen, and a retry from
 * that page runs initData again.
 */
package com.bridanex.jyly.app.ui.xz_wiki.ui

import android.content.Intent
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.base.BaseVmActivity
import com.app.base.util.DisplayUtil
import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.main.adapter.HomeResourcesAdapter
import com.bridanex.jyly.app.ui.resources.ui.ResourcesDetailsActivity
import com.bridanex.jyly.app.ui.xz_wiki.adapter.SearchResultAdapter
import com.bridanex.jyly.app.ui.xz_wiki.data.model.XzWikiDetailData
import com.bridanex.jyly.app.ui.xz_wiki.data.vm.XzWikiModel
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.jude.easyrecyclerview.decoration.DividerDecoration
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.activity_xz_details.*

class XzWikiDetailActivity : BaseVmActivity<XzWikiModel>(){
    override fun viewModelClass(): Class<XzWikiModel> {
        return XzWikiModel::class.java
    }

    override fun getLayout(): Int {
       return R.layout.activity_xz_details
    }

    private lateinit var uuid:String

    override fun initView() {
        // The "uuid" extra is the only key used to load the entry; both click handlers below pass
        // it under the same name.
        uuid= intent.getStringExtra("uuid")
        resourcesAdapter= HomeResourcesAdapter(context)
        searchResultAdapter= SearchResultAdapter(context)
        recycler_xz.layoutManager= LinearLayoutManager(context)
        // Draws a 0.6dp divider in the theme's divider colour, inset 16dp on the left and right,
        // between related wiki items.
        recycler_xz.addItemDecoration(DividerDecoration(Theme.instance().color(R.color.divider), DisplayUtil.dip2px(context, 0.6f), DisplayUtil.dip2px(context, 16f), DisplayUtil.dip2px(context, 16f)))
        recycler_xz.adapter=searchResultAdapter

        // Related courses are shown two per row, with 16dp spacing between cells.
        recycler_course.layoutManager=GridLayoutManager(context,2)
        recycler_course.addItemDecoration(HomeResourcesAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 16f)))
        recycler_course.adapter=resourcesAdapter
    }

    // Set only by the wikiDetailData observer, but the like and collect observers and button
    // clicks read it, so they depend on a detail emission having arrived first.
    private lateinit var xzWikiDetailData:XzWikiDetailData

    override fun createLoadService(): LoadService<Any>? {
        // The lambda is the reload action LoadSir runs when the user taps a callback page such as
        // the timeout page.
        return LoadSir.getDefault().register(refreshLayout){
            initData()
        }
    }
    override fun initData() {
        viewModel.triviaDetails(uuid)
    }

    override fun initTheme() {

    }

    private lateinit var searchResultAdapter: SearchResultAdapter
    private lateinit var resourcesAdapter:HomeResourcesAdapter
    override fun initListener() {
        searchResultAdapter.onOperateListener = (object : SearchResultAdapter.OnOperateListener {
            override fun onItemClick(position: Int) {
                startActivity(
                    Intent(
                        this@XzWikiDetailActivity,
                        XzWikiDetailActivity::class.java
                    ).apply {
                        // Opens a new instance of this same activity on top of the stack, keyed by
                        // the tapped item's uuid.
                        putExtras(bundleOf("uuid" to searchResultAdapter.getItem(position).uuid))
                    }
                )
            }

            override fun onLike(position: Int) {
            }

            override fun onCollect(position: Int) {
            }
        })
        resourcesAdapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                startActivity(
                    Intent(
                        this@XzWikiDetailActivity,
                        ResourcesDetailsActivity::class.java
                    ).apply { putExtras(bundleOf("uuid" to resourcesAdapter.getItem(position).uuid)) }
                )
            }
        })
    }

    override fun showLoading() {
        // Once content is shown, the base class's loading indicator is used so the page stays
        // visible; before that, the full-screen LoadingCallback covers the empty layout.
        if (hasData){
            super.showLoading()
        }else{
            loadService?.showCallback(LoadingCallback::class.java)
        }
    }
    override fun hideLoading() {
        super.hideLoading()
        // showSuccess removes any callback page and reveals refreshLayout's content.
        loadService?.showSuccess()
    }
    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // The timeout page replaces the screen only when nothing has loaded yet. A failed request
        // after content is shown, such as a like, leaves the page in place.
        if (!hasData) loadService?.showCallback(TimeoutCallback::class.java)

    }
    override fun observe() {
        super.observe()
        viewModel.wikiDetailData.observe(this, Observer {
            xzWikiDetailData=it
            tv_title.text = it.title
            tv_desc1.text = it.author
            tv_desc2.text = it.source
            // The body is HTML text, not a URL. It is loaded with no base URL as UTF-8
            // "text/html".
            webView.loadDataWithBaseURL(null, it.content , "text/html", "UTF-8", null);
            if (it.is_like) {
                btn_like.setImageResource(R.mipmap.ic_like_focus)
                ThemeShapeUtils.tintImage(btn_like,Theme.instance().color(R.color.primary))
            } else {
                btn_like.setImageResource(R.mipmap.ic_like_normal)
                ThemeShapeUtils.tintImage(btn_like,Theme.instance().color(R.color.common333))
            }

            if (it.is_collect) {
                btn_collect.setImageResource(R.mipmap.ic_collect_focus)
                ThemeShapeUtils.tintImage(btn_collect,Theme.instance().color(R.color.primary))
            } else {
                btn_collect.setImageResource(R.mipmap.ic_collect_normal)
                ThemeShapeUtils.tintImage(btn_collect,Theme.instance().color(R.color.common333))
            }

            // A null or empty list hides the whole section. Otherwise clear runs before addAll, so
            // each new emission replaces the items rather than adding to them.
            if (it.trivias.isNullOrEmpty()) linear_xz.gone() else{
                linear_xz.visible()
                searchResultAdapter.clear()
                searchResultAdapter.addAll(it.trivias)
            }

            if (it.courses.isNullOrEmpty()) linear_course.gone() else{
                linear_course.visible()
                resourcesAdapter.clear()
                resourcesAdapter.addAll(it.courses)
            }

            // The click listeners are set again on every emission. Each click sends the opposite
            // of the stored flag; for example, is_like true calls like(false, uuid).
            btn_like.clickWithAnim {
                viewModel.like(!xzWikiDetailData.is_like,xzWikiDetailData.uuid)
            }
            btn_collect.clickWithAnim {
                viewModel.collect(!xzWikiDetailData.is_collect,xzWikiDetailData.uuid)
            }
        })
        viewModel.likeSuccess.observe(this, Observer {
            // Storing the server's result keeps the next click's toggle correct. For example,
            // after like(true) succeeds and emits true, the next tap sends false.
            xzWikiDetailData.is_like=it
            if (xzWikiDetailData.is_like) {
                btn_like.setImageResource(R.mipmap.ic_like_focus)
                ThemeShapeUtils.tintImage(btn_like,Theme.instance().color(R.color.primary))
            } else {
                btn_like.setImageResource(R.mipmap.ic_like_normal)
                ThemeShapeUtils.tintImage(btn_like,Theme.instance().color(R.color.common333))
            }
        })
        viewModel.collectSuccess.observe(this, Observer {
            // Same pattern as the like observer: the collect result is saved into the shared
            // entry, then the icon and its tint (primary when set, common333 when not) are
            // redrawn.
            xzWikiDetailData.is_collect=it
            if (xzWikiDetailData.is_collect) {
                btn_collect.setImageResource(R.mipmap.ic_collect_focus)
                ThemeShapeUtils.tintImage(btn_collect,Theme.instance().color(R.color.primary))
            } else {
                btn_collect.setImageResource(R.mipmap.ic_collect_normal)
                ThemeShapeUtils.tintImage(btn_collect,Theme.instance().color(R.color.common333))
            }
        })
    }


}
