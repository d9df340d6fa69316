/*
 * Edits or adds one training entry of a resume and sends the whole updated resume back to the
 * caller. initView reads the resume JSON and the entry index from the launching intent and fills
 * the form. initListener wires the date pickers, the certificate picker, removal and confirm.
 * Removal and confirm both rebuild the resume from the intent, change its training list and call
 * viewModel.save. observe is where the results come back: photoData holds the uploaded certificate
 * for the next confirm, and saveSuccess returns the changed resume as the "resume" extra with
 * RESULT_OK and closes the screen.
 */
package com.bridanex.jyly.app.ui.resume.ui

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.app.base.base.BaseVmActivity
import com.app.base.util.StringUtils
import com.app.base.util.ext.gone
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.app.base.util.image.ImageLoad
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.model.UploadPhotoData
import com.bridanex.jyly.app.tools.GlideEngine
import com.bridanex.jyly.app.tools.JsonUtil
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.resume.data.model.ResumeData
import com.bridanex.jyly.app.ui.resume.data.model.Training
import com.bridanex.jyly.app.ui.resume.data.vm.ResumeViewModel
import com.bridanex.jyly.app.widget.AlertDialog
import com.loper7.date_time_picker.DateTimePicker
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.ruanjiang.motorsport.util.ext.clickWithTrigger
import java.io.File

class EditTrainExperienceActivity : BaseVmActivity<ResumeViewModel>() {
    /**
     * The working copy of the resume, parsed in initView and parsed again before each save;
     * observe serialises whatever it holds when the save succeeds.
     */
    private lateinit var resumeData: ResumeData
    /**
     * Set only by a finished upload in observe; while null, confirm leaves an edited entry's
     * certificate alone and gives a new entry empty photo fields.
     */
    private var uploadPhotoData: UploadPhotoData? = null
    /**
     * Index into resumeData.training of the entry being edited; -1, or an index past the end of
     * the list, means a new entry is added instead.
     */
    private var current: Int = -1
    override fun initTheme() {
        // The confirm button takes the theme's primary colour, and its pressed state uses the same
        // colour passed through getTranColor with 0.9f.
        findViewById<SuperButton>(R.id.btn_confirm)
            .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.9f))
            .setUseShape()
    }

    override fun initView() {
        resumeData = JsonUtil.toJSONObject(intent.getStringExtra("resume"), ResumeData::class.java)
        current = intent.getIntExtra("current", -1)
        // Default text for the end date, so the empty-end check in confirm passes without a pick;
        // that text is what gets saved as the end unless a date is chosen.
        findViewById<TextView>(R.id.tv_end_time).text = "至今"
        // The same index test as in confirm, so the form is filled only for an entry that confirm
        // will also update in place.
        if (current != -1 && resumeData.training.size > current) {
            findViewById<EditText>(R.id.edit_train_name).setText(resumeData.training[current].theme)
            findViewById<EditText>(R.id.edit_train_company).setText(resumeData.training[current].company)
            findViewById<TextView>(R.id.tv_start_time).text = resumeData.training[current].begin
            // A stored entry with an empty end is shown with the same default text, so saving it
            // unchanged writes that text as its end.
            findViewById<TextView>(R.id.tv_end_time).text =
                if (resumeData.training[current].end.isEmpty()) "至今" else resumeData.training[current].end
            ImageLoad.loadRound(findViewById<ImageView>(R.id.iv_certificate), resumeData.training[current].photo_show)
        } else {
            // A new entry has nothing to remove, so the button is hidden and only the add-image
            // placeholder is shown.
            findViewById<SuperButton>(R.id.btn_remove).gone()
            ImageLoad.loadRound(findViewById<ImageView>(R.id.iv_certificate), R.mipmap.ic_image_add)
        }
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_start_time).clickWithTrigger {
            // The dialog shows year, month and day only and stops at the current time, so a future
            // start date cannot be picked.
            CardDatePickerDialog.builder(context)
                .setTitle("培训开始时间")
                .setDisplayType(DateTimePicker.YEAR, DateTimePicker.MONTH, DateTimePicker.DAY)
                .setBackGroundModel(CardDatePickerDialog.CARD)
                .showBackNow(false)
                .setMaxTime(System.currentTimeMillis())
                .setThemeColor(Theme.instance().color(R.color.primary))
                .showDateLabel(true)
                .showFocusDateInfo(true)
                .setOnChoose(listener = object : CardDatePickerDialog.OnChooseListener {
                    override fun onChoose(millisecond: Long) {
                        // The chosen time is stored as yyyy-MM-dd text, and confirm later reads
                        // that text straight from the view.
                        findViewById<TextView>(R.id.tv_start_time).text =
                            StringUtils.conversionTime(millisecond, "yyyy-MM-dd")
                    }
                })
                .build().show()
        }
        findViewById<TextView>(R.id.tv_end_time).clickWithTrigger {
            // Set up the same way as the start picker; no order between the two dates is enforced
            // here.
            CardDatePickerDialog.builder(context)
                .setTitle("培训结束时间")
                .setDisplayType(DateTimePicker.YEAR, DateTimePicker.MONTH, DateTimePicker.DAY)
                .setBackGroundModel(CardDatePickerDialog.CARD)
                .showBackNow(false)
                .setMaxTime(System.currentTimeMillis())
                .setThemeColor(Theme.instance().color(R.color.primary))
                .showDateLabel(true)
                .showFocusDateInfo(true)
                .setOnChoose(listener = object : CardDatePickerDialog.OnChooseListener {
                    override fun onChoose(millisecond: Long) {
                        findViewById<TextView>(R.id.tv_end_time).text =
                            StringUtils.conversionTime(millisecond, "yyyy-MM-dd")
                    }
                })
                .build().show()
        }
        findViewById<SuperButton>(R.id.btn_remove).clickWithAnim {
            AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("是否确认删除此条培训经历")
                .setSubmitButton("删除", object : AlertDialog.OnButtonClickListener {
                    override fun onClick(dialog: AlertDialog) {
                        // Only reachable when editing an existing entry, because initView hides
                        // this button otherwise. The entry is dropped from the local copy before
                        // it is saved, so saveSuccess returns the list without it.
                        // Starts from the resume as it came in, so a delete whose save failed is not
                        // repeated on another entry by the next tap.
                        resumeData = JsonUtil.toJSONObject(intent.getStringExtra("resume"), ResumeData::class.java)
                        resumeData.training.removeAt(current)
                        viewModel.save(resumeData)
                    }
                })
                .build()
                .show()
        }
        findViewById<ImageView>(R.id.iv_certificate).setOnClickListener {
            // Opens single-image selection with camera, crop and compression turned on; the result
            // is uploaded, not saved yet.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .imageEngine(GlideEngine.createGlideEngine())
                .isPreviewImage(true)
                .isCamera(true)
                .isEnableCrop(true)
                .showCropFrame(true)
                .rotateEnabled(false)
                .showCropGrid(true)
                .freeStyleCropEnabled(true)
                .isCompress(true)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>) {
                        // Crop is enabled, so the cropped file path of the one selected item is
                        // uploaded; the reply arrives through photoData in observe.
                        viewModel.uploadImage(context, File(result[0].cutPath))
                    }

                    override fun onCancel() {

                    }
                })
        }
        findViewById<SuperButton>(R.id.btn_confirm).clickWithAnim {
            // The checks run in form order and stop at the first empty field, so only one toast
            // shows per tap.
            if (findViewById<EditText>(R.id.edit_train_name).value().isEmpty()) {
                toast("请填写培训主题")
                return@clickWithAnim
            }
            if (findViewById<EditText>(R.id.edit_train_company).value().isEmpty()) {
                toast("请填写培训机构")
                return@clickWithAnim
            }
            if (findViewById<TextView>(R.id.tv_start_time).value().isEmpty()) {
                toast("请选择培训开始时间")
                return@clickWithAnim
            }
            if (findViewById<TextView>(R.id.tv_end_time).value().isEmpty()) {
                toast("请选择培训结束时间")
                return@clickWithAnim
            }
            // enable is always true, and without an upload both photo fields are empty strings.
            val training = Training(
                findViewById<EditText>(R.id.edit_train_name).value(),
                findViewById<EditText>(R.id.edit_train_company).value(),
                findViewById<TextView>(R.id.tv_start_time).value(),
                findViewById<TextView>(R.id.tv_end_time).value(),
                uploadPhotoData?.photo ?: "",
                uploadPhotoData?.photo_show ?: "",
                true
            )
            // Starts from the resume as it came in, so an add or edit whose save failed is not
            // applied twice by the next tap.
            resumeData = JsonUtil.toJSONObject(intent.getStringExtra("resume"), ResumeData::class.java)
            if (current != -1 && resumeData.training.size > current) {
                // Fields are copied onto the stored entry instead of replacing it, so any other
                // properties of that entry stay as they were.
                resumeData.training[current].company = training.company
                resumeData.training[current].theme = training.theme
                resumeData.training[current].begin = training.begin
                resumeData.training[current].end = training.end
                // The certificate is replaced only when a new one was uploaded.
                if (uploadPhotoData != null) {
                    resumeData.training[current].photo = training.photo
                    resumeData.training[current].photo_show = training.photo_show
                }
                // An edited entry becomes enabled on every save, whatever its previous state.
                resumeData.training[current].enable = training.enable
            } else {
                // The parsed list can be null for a resume with no training yet, so one is created
                // before the first add.
                if (resumeData.training == null) resumeData.training = arrayListOf()
                resumeData.training.add(training)
            }
            // Nothing is returned here; closing the screen and returning the result happen only in
            // the saveSuccess observer.
            viewModel.save(resumeData)
        }
    }

    /**
     * BaseVmActivity uses this class to create the viewModel that all the listeners call.
     */
    override fun viewModelClass(): Class<ResumeViewModel> {
        return ResumeViewModel::class.java
    }

    override fun initData() {

    }

    override fun observe() {
        super.observe()
        // resumeData at this point is the copy changed by the last remove or confirm, so the
        // caller gets the full resume, not just one entry.
        viewModel.saveSuccess.observe(this, Observer {
            val intent = Intent()
            intent.putExtra("resume", JSON.toJSONString(resumeData))
            setResult(Activity.RESULT_OK, intent)
            finish()
        })
        viewModel.photoData.observe(this, Observer {
            // Kept so the next confirm can attach it, and shown at once so the user sees the
            // upload that will be saved.
            uploadPhotoData = it
            ImageLoad.loadRound(findViewById<ImageView>(R.id.iv_certificate), uploadPhotoData?.photo_show)
        })
    }

    /**
     * The layout must contain every view id looked up by the other methods, since each
     * findViewById here assumes it exists.
     */
    override fun getLayout(): Int {
        return R.layout.activity_resume_train_experience
    }
}
