/*
 * Shows the signed-in user's profile as a menu list and lets the avatar row pick, crop and upload
 * a new picture. initView creates the adapter and writes each field of the stored user info into
 * its row, keyed by menu type. initListener then attaches the click handler to that adapter, so
 * the order matters. Choosing an avatar updates the row locally first and then hands the cropped
 * file to the view model. observe turns the view model's uploadSuccess event into a toast.
 */
package com.bridanex.jyly.app.ui.account.ui

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.base.BaseVmActivity
import com.app.base.util.DisplayUtil
import com.app.base.util.ext.toast
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.adapter.ItemMenuAdapter
import com.bridanex.jyly.app.model.ItemMenu
import com.bridanex.jyly.app.tools.GlideEngine
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.account.data.vm.AccountViewModel
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.jude.easyrecyclerview.decoration.DividerDecoration
import com.loper7.layout.TitleBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import java.io.File

/**
 *  describe：个人资料
 */
class ProfileActivity : BaseVmActivity<AccountViewModel>() {
    /**
     * Assigned in initView before initListener uses it. Any earlier access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: ItemMenuAdapter
    override fun getLayout(): Int {
        return R.layout.activity_list
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.titleBar).setTitleText("个人资料")
        // The "profile" string is the only difference from the adapter built in
        // AccountManagerActivity.
        adapter = ItemMenuAdapter(context, "profile")
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).setBackgroundColor(Theme.instance().color(R.color.backgroundWhite))
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            DividerDecoration(
                Theme.instance().color(R.color.divider),
                DisplayUtil.dip2px(context, 0.6f),
                DisplayUtil.dip2px(context, 16f),
                DisplayUtil.dip2px(context, 16f)
            )
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // 填充当前用户信息
        val info = AccountManager.instance().userInfo()!!
        // userInfo() was asserted non-null just above, so opening this screen with no stored user
        // throws NullPointerException. Only the photo is null-checked: a missing photo leaves the
        // avatar row as the adapter built it. The other fields go to updateValue as they are.
        info.photo?.let { adapter.updateValue(ItemMenu.Profile.AVATAR, it) }
        adapter.updateValue(ItemMenu.Profile.MOBILE, info.mobile)
        adapter.updateValue(ItemMenu.Profile.NAME, info.name)
        adapter.updateValue(ItemMenu.Profile.GENDER, info.gender_name)
        adapter.updateValue(ItemMenu.Profile.BIRTHDAY, info.birthday)
        adapter.updateValue(ItemMenu.Profile.ENTRY_TIME, info.entry_date)
        adapter.updateValue(ItemMenu.Profile.WORK_CITY, info.work_city)
        adapter.updateValue(ItemMenu.Profile.DEPARTMENT, info.deparment_name)
        adapter.updateValue(ItemMenu.Profile.JOB, info.post_name)
        adapter.updateValue(ItemMenu.Profile.JOB_TITLE, info.post_rank_name)
        adapter.updateValue(ItemMenu.Profile.SALARY, info.seniority)
        adapter.updateValue(ItemMenu.Profile.EMAIL, info.email)
    }

    override fun initListener() {
        adapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Rows are matched by type rather than position. Only the avatar row has an
                // action. The other branches do nothing when tapped.
                val type = adapter.getItem(position).type
                // The picker allows a single image from the gallery or camera. It forces a square
                // 1:1 crop with rotation disabled and compresses the result. Because of this, the
                // callback can read the cropped path of the first item.
                if (type == ItemMenu.Profile.AVATAR) {
                    // 设置头像
                    PictureSelector.create(this@ProfileActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isPreviewImage(true)
                        .isCamera(true)
                        .isEnableCrop(true)
                        .showCropFrame(true)
                        .rotateEnabled(false)
                        .showCropGrid(true)
                        .withAspectRatio(1, 1)
                        .isCompress(true)
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: MutableList<LocalMedia>) {
                                // With SINGLE selection, result[0] is the one picked image and
                                // cutPath is its cropped file. The row is updated before the
                                // upload starts, so it shows the new picture whether or not the
                                // upload succeeds.
                                adapter.updateValue(ItemMenu.Profile.AVATAR, result[0].cutPath)
                                // The upload runs in the view model. Success is reported back only
                                // through uploadSuccess, which observe listens to.
                                viewModel.uploadAvatar(context, File(result[0].cutPath))
                            }

                            // Cancelling leaves the avatar row and the stored photo unchanged.
                            override fun onCancel() {

                            }

                        })
                } else if (type == ItemMenu.Profile.MOBILE) {
                } else if (type == ItemMenu.Profile.NAME) {
                } else if (type == ItemMenu.Profile.GENDER) {
                } else if (type == ItemMenu.Profile.BIRTHDAY) {
                } else if (type == ItemMenu.Profile.ENTRY_TIME) {
                } else if (type == ItemMenu.Profile.WORK_CITY) {
                } else if (type == ItemMenu.Profile.DEPARTMENT) {
                } else if (type == ItemMenu.Profile.JOB) {
                } else if (type == ItemMenu.Profile.JOB_TITLE) {
                } else if (type == ItemMenu.Profile.SALARY) {
                } else if (type == ItemMenu.Profile.EMAIL) {
                }
            }
        })
    }

    override fun initData() {

    }

    override fun initTheme() {

    }

    /**
     * Tells the base activity which view model class to create for the viewModel property used
     * here.
     */
    override fun viewModelClass(): Class<AccountViewModel> {
        return AccountViewModel::class.java
    }

    override fun observe() {
        // Calling super keeps any observers the base activity registers.
        super.observe()
        // The observer is bound to this activity's lifecycle and shows a toast each time
        // uploadSuccess emits. The emitted value is ignored.
        viewModel.uploadSuccess.observe(this, Observer {
            toast("上传成功")
        })
    }
}
