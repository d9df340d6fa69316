/*
 * Shows the user's résumé: a header with personal details, a self-introduction and a list of
 * experience sections. The user can edit each part, change the photo and export the page. Data
 * comes in through the view model's resumeData live data, which observe stores in resumeData and
 * draws with bindData. Edit screens are started with the whole résumé serialized to JSON. On
 * RESULT_OK they return an updated JSON copy, which onActivityResult parses and rebinds the same
 * way. The load-state layer registered on the refresh layout covers the first load: loading and
 * timeout pages appear only while hasData is false, and reload calls initData again.
 */
package com.bridanex.jyly.app.ui.resume.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.app.base.base.BaseVmActivity
import com.app.base.util.DisplayUtil
import com.app.base.util.ext.invisible
import com.app.base.util.ext.toast
import com.app.base.util.ext.visible
import com.app.base.util.image.ImageLoad
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.GlideEngine
import com.bridanex.jyly.app.tools.JsonUtil
import com.bridanex.jyly.app.tools.ScreenshotsUtils
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.resume.adapter.ResumeOptionAdapter
import com.bridanex.jyly.app.ui.resume.data.model.ResumeData
import com.bridanex.jyly.app.ui.resume.data.model.ResumeItem
import com.bridanex.jyly.app.ui.resume.data.model.Training
import com.bridanex.jyly.app.ui.resume.data.vm.ResumeViewModel
import com.bridanex.jyly.app.ui.resume.dialog.DownloadOptionDialog
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.jude.easyrecyclerview.decoration.DividerDecoration
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.loper7.layout.TitleBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.XPopupCallback
import com.permissionx.guolindev.PermissionX
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.activity_resume.*
import java.io.File

/**
 * 个人简历
 */
class ResumeActivity : BaseVmActivity<ResumeViewModel>() {

    /**
     * Latest résumé, from either the view model or an edit screen's result. It is lateinit with no
     * other starting value, so every click handler that reads or serializes it relies on a load
     * having finished first.
     */
    private lateinit var resumeData: ResumeData
    /**
     * Shows the five experience sections; bindData pushes one list per section type into it.
     */
    private lateinit var adapter: ResumeOptionAdapter

    /**
     * 初始化颜色 这个是用来给主题色赋值的
     */
    override fun initTheme() {
        // Tints the intro edit icon with the theme's primary colour, so it follows the current
        // theme rather than a fixed drawable colour.
        ThemeShapeUtils.tintImage(findViewById(R.id.btn_edit_intro), Theme.instance().color(R.color.primary))


    }

    override fun getLayout(): Int {
        return R.layout.activity_resume
    }

    override fun initView() {

        adapter = ResumeOptionAdapter(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The divider colour comes from the current theme; the three dip2px calls turn 0.6dp and
        // 16dp into pixels for this screen's density.
        recyclerView.addItemDecoration(
            DividerDecoration(
                Theme.instance().color(R.color.divider),
                DisplayUtil.dip2px(context, 0.6f),
                DisplayUtil.dip2px(context, 16f),
                DisplayUtil.dip2px(context, 16f)
            )
        )
        recyclerView.adapter = adapter
    }

    override  fun createLoadService(): LoadService<Any>? {
        // The load-state layer wraps the refresh layout, so its loading and timeout pages cover
        // that area. Tapping reload re-runs initData, which asks the view model for the résumé
        // again.
        return LoadSir.getDefault().register(findViewById<SmartRefreshLayout>(R.id.refreshLayout), Callback.OnReloadListener {
            initData()
        })
    }

    override fun initData() {
       // The result arrives later through the resumeData live data watched in observe, not as a
       // return value.
       viewModel.resumeData()
    }

    override fun initListener() {

        findViewById<TitleBar>(R.id.titleBar).setOnMenuListener(object : TitleBar.OnMenuListener {
            override fun onMenuClick() {

                // A new export dialog is built each time the title-bar menu is tapped.
                XPopup.Builder(context)
                    .hasShadowBg(true)
                    .setPopupCallback(object : XPopupCallback {
                        override fun onCreated(popupView: BasePopupView?) {

                        }

                        override fun beforeShow(popupView: BasePopupView?) {
                            // For as long as the dialog is up, the list is switched off and the
                            // intro edit button is hidden. The screenshot or PDF action therefore
                            // runs while those controls are out of the way; onDismiss undoes both.
                            adapter.enable(false)
                            btn_edit_intro.invisible()
                        }

                        override fun onShow(popupView: BasePopupView?) {}
                        override fun onDismiss(popupView: BasePopupView?) {
                            adapter.enable(true)
                            btn_edit_intro.visible()
                        }

                        override fun beforeDismiss(popupView: BasePopupView?) {}
                        override fun onBackPressed(popupView: BasePopupView?): Boolean {
                            return false
                        }
                    }).asCustom(DownloadOptionDialog(context).setOnClickListener(object :
                    DownloadOptionDialog.OnClickListener {
                    override fun onClickImage(dialog: DownloadOptionDialog) {
                        // Both export paths ask for read and write storage first. Only when every
                        // permission is granted does the action run and the dialog close. On any
                        // denial a toast is shown and the dialog stays open, so the user can try
                        // again.
                        PermissionX.init(activity)
                            .permissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                            .request { allGranted, grantedList, deniedList ->
                                if (allGranted) {
                                    // Captures the nested scroll view that holds the résumé
                                    // content, passing this activity as the context.
                                    ScreenshotsUtils().saveScreenShot(
                                        activity,
                                        findViewById<NestedScrollView>(R.id.nestedScrollView)
                                    )
                                    dialog.dismiss()
                                } else {
                                    toast("保存图片需要存储权限，请开启权限")
                                }
                            }
                    }

                    override fun onClickPdf(dialog: DownloadOptionDialog) {

                        PermissionX.init(activity)
                            .permissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                            .request { allGranted, grantedList, deniedList ->
                                if (allGranted) {

                                    // The PDF is produced by the view model; this screen only
                                    // gates it behind the permission check and closes the dialog
                                    // afterwards.
                                    viewModel.downloadPDF(context)
                                    dialog.dismiss()
                                } else {
                                    toast("保存图片需要存储权限，请开启权限")
                                }
                            }
                    }
                }))
                    .show()
            }
        })

        // Picks one image from the gallery or camera, crops it to a 4:5 frame with rotation off
        // and the crop grid shown, and compresses it.
        iv_user_avatar.clickWithAnim {


            PictureSelector.create(this@ResumeActivity)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .imageEngine(GlideEngine.createGlideEngine())
                .isPreviewImage(true)
                .isCamera(true)
                .isEnableCrop(true)
                .showCropFrame(true)
                .rotateEnabled(false)
                .showCropGrid(true)
                .withAspectRatio(4, 5)
                .isCompress(true)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>) {
                        // With single selection only the first result is read, and cutPath is the
                        // cropped file. The new photo is shown right away, before the save call,
                        // which sends it together with the current resumeData.
                        ImageLoad.load(iv_user_avatar, result[0].cutPath)
                        viewModel.save(
                            context,
                            resumeData,
                            File(result[0].cutPath)
                        )
                    }

                    // Cancelling keeps the old photo and makes no save call.
                    override fun onCancel() {

                    }
                })
        }

        btn_edit_intro.clickWithAnim {

            // Request code 1 is used for the introduction editor. The whole résumé travels as a
            // JSON string under the key resume.
            startActivityForResult(
                Intent(this@ResumeActivity, EditIntroActivity::class.java).putExtras(
                    bundleOf("resume" to JSON.toJSONString(resumeData))
                ), 1
            )
        }

        // onClickAdd opens an editor with no current index, while onClick also passes the tapped
        // entry's position under current.
        adapter.setOnOperationListener(object : ResumeOptionAdapter.OnOperationListener {
            override fun onClickAdd(position: Int) {

                val data = adapter.getItem(position)
                // Every add path uses request code 2; a type outside the five listed opens
                // nothing.
                when (data.type) {
                    ResumeItem.Type.WORK_EXPERIENCE -> {
                        startActivityForResult(
                            Intent(this@ResumeActivity, EditWorkExperienceActivity::class.java).putExtras(
                                bundleOf(
                                    "resume" to JSON.toJSONString(resumeData)
                                )
                            ), 2
                        )
                    }

                    ResumeItem.Type.INTERN_EXPERIENCE -> {
                        startActivityForResult(
                            Intent(this@ResumeActivity, EditInternExperienceActivity::class.java).putExtras(
                                bundleOf(
                                    "resume" to JSON.toJSONString(resumeData)
                                )
                            ), 2
                        )
                    }

                    ResumeItem.Type.TRAINING_EXPERIENCE -> {
                        startActivityForResult(
                            Intent(this@ResumeActivity, EditTrainExperienceActivity::class.java).putExtras(
                                bundleOf(
                                    "resume" to JSON.toJSONString(resumeData)
                                )
                            ), 2
                        )
                    }

                    ResumeItem.Type.PROJECT_EXPERIENCE -> {
                        startActivityForResult(
                            Intent(this@ResumeActivity, EditProjectExperienceActivity::class.java).putExtras(
                                bundleOf(
                                    "resume" to JSON.toJSONString(resumeData)
                                )
                            ), 2
                        )
                    }

                    ResumeItem.Type.EDUCATION_BACKGROUND -> {
                        startActivityForResult(
                            Intent(this@ResumeActivity, EditEducationBackgroundActivity::class.java).putExtras(
                                bundleOf(
                                    "resume" to JSON.toJSONString(resumeData)
                                )
                            ), 2
                        )
                    }
                }
            }

            override fun onClick(type: String, data: Any) {

                when (type) {

                    ResumeItem.Type.WORK_EXPERIENCE -> {
                        // indexOf matches by equality. The index is that of the first equal entry
                        // in resumeData.experience, or -1 if none matches; the other sections
                        // below work the same way on their own lists.
                        val index =
                            resumeData.experience.indexOf(data)
                        startActivityForResult(
                            Intent(this@ResumeActivity, EditWorkExperienceActivity::class.java).putExtras(
                                bundleOf(
                                    "resume" to JSON.toJSONString(resumeData),
                                    "current" to index
                                )
                            ), 2
                        )
                    }

                    ResumeItem.Type.INTERN_EXPERIENCE -> {
                        val index =
                            resumeData.internships.indexOf(data)
                        startActivityForResult(
                            Intent(this@ResumeActivity, EditInternExperienceActivity::class.java).putExtras(
                                bundleOf(
                                    "resume" to JSON.toJSONString(resumeData),
                                    "current" to index
                                )
                            ), 2
                        )
                    }

                    // The adapter's training list is system_training followed by training (see
                    // bindData), but the index here is looked up in training only. For example,
                    // with two system entries and a user entry shown third, the user entry gets
                    // index 0. Entries whose enable flag is false are stopped with a toast before
                    // any editor opens.
                    ResumeItem.Type.TRAINING_EXPERIENCE -> {
                        //系统经历不可编辑
                        if (!(data as Training).enable) {
                            toast("系统培训经历无法编辑")
                            return
                        }

                        val index =
                            resumeData.training.indexOf(data)
                        startActivityForResult(
                            Intent(this@ResumeActivity, EditTrainExperienceActivity::class.java).putExtras(
                                bundleOf(
                                    "resume" to JSON.toJSONString(resumeData),
                                    "current" to index
                                )
                            ), 2
                        )
                    }

                    ResumeItem.Type.PROJECT_EXPERIENCE -> {
                        val index =
                            resumeData.project.indexOf(data)
                        startActivityForResult(
                            Intent(this@ResumeActivity, EditProjectExperienceActivity::class.java).putExtras(
                                bundleOf(
                                    "resume" to JSON.toJSONString(resumeData),
                                    "current" to index
                                )
                            ), 2
                        )
                    }

                    ResumeItem.Type.EDUCATION_BACKGROUND -> {
                        val index =
                            resumeData.education.indexOf(data)
                        startActivityForResult(
                            Intent(this@ResumeActivity, EditEducationBackgroundActivity::class.java).putExtras(
                                bundleOf(
                                    "resume" to JSON.toJSONString(resumeData),
                                    "current" to index
                                )
                            ), 2
                        )
                    }
                }

            }
        })
    }

    override fun showLoading() {
        // hasData comes from the base class. Once data has been shown, loading falls back to the
        // base behaviour and the page stays visible; before that, the full loading page covers the
        // refresh layout.
        if (hasData) {
            super.showLoading()
        } else {
            loadService?.showCallback(LoadingCallback::class.java)
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        // showSuccess removes whatever load-state page is up, whether loading or timeout, after
        // the base class has done its own hiding.
        loadService?.showSuccess()
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // An API error swaps in the timeout page only on the first load. With data already on
        // screen, the old content stays and only the base class handling runs. The timeout page's
        // reload goes through createLoadService back to initData.
        if (!hasData) {
            loadService?.showCallback(TimeoutCallback::class.java)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // requestCode is not checked: any edit screen, code 1 or 2, that returns RESULT_OK is
        // expected to put the full updated résumé as JSON under resume. The parsed copy replaces
        // resumeData and is rebound; nothing is sent to the view model here.
        if(resultCode == Activity.RESULT_OK){
            resumeData = JsonUtil.toJSONObject(data!!.getStringExtra("resume"),ResumeData::class.java)
            bindData(resumeData)
        }
    }


    override fun viewModelClass(): Class<ResumeViewModel> {
        return ResumeViewModel::class.java
    }

    override fun observe() {
        super.observe()
        // Each new value replaces resumeData and redraws the whole page, overwriting any edits
        // that were kept only in this activity.
        viewModel.resumeData.observe(this,{ data->
            resumeData = data
            bindData(resumeData)

        })
    }

    private fun bindData(resume: ResumeData) {
        tv_user_name.text = resume.user.name
        tv_user_company.text = resume.user.company_name
        // The job line joins department and post with a slash, so Sales and Manager give
        // Sales/Manager. With an empty department only the post is shown.
        if (resume.user.deparment_name.isNotEmpty()) {
            tv_user_job.text = resume.user.deparment_name + "/" + resume.user.post_name
        } else {
            tv_user_job.text = "${resume.user.post_name}"
        }

        // A null or empty birthday, entry date, phone or email shows the placeholder text instead
        // of a blank field.
        tv_user_birthday.text =
            if (!resume.user.birthday.isNullOrEmpty()) resume.user.birthday else "无"
        tv_user_job_time.text =
            if (!resume.user.entry_date.isNullOrEmpty()) resume.user.entry_date else "无"
        tv_contact_mobile.text = if (!resume.user.mobile.isNullOrEmpty()) resume.user.mobile else "无"
        tv_user_email.text = if (!resume.user.email.isNullOrEmpty()) resume.user.email else "无"


        // The photo and introduction are set from the résumé itself rather than the user block, so
        // a photo picked locally is replaced by photo_show on the next bind.
        ImageLoad.load(iv_user_avatar, resume.photo_show)
        tv_user_intro.text = resume.evaluation


        // The training section merges both sources, system entries first and then the user's own.
        // Either list may be null or empty and is then skipped.
        val training = mutableListOf<Training>()

        if(!resume.system_training.isNullOrEmpty()){

            training.addAll(resume.system_training)
        }

        if(!resume.training.isNullOrEmpty()){
            training.addAll(resume.training)
        }

        // Each section gets its own new mutable list from toMutableList, so the adapter adding or
        // removing items does not change the lists held in resumeData.
        adapter.updateValue(ResumeItem.Type.WORK_EXPERIENCE, resume.experience.toMutableList())
        adapter.updateValue(ResumeItem.Type.INTERN_EXPERIENCE, resume.internships.toMutableList())
        adapter.updateValue(ResumeItem.Type.TRAINING_EXPERIENCE, training.toMutableList())
        adapter.updateValue(ResumeItem.Type.PROJECT_EXPERIENCE, resume.project.toMutableList())
        adapter.updateValue(
            ResumeItem.Type.EDUCATION_BACKGROUND,
            resume.education.toMutableList()
        )
    }
}
