/*
 * Loads, saves and downloads the signed-in user's resume, publishing results through LiveData
 * fields that the UI observes. Each operation runs inside the base class's launch and awaits its
 * RxHttp calls in order. A photo change first fetches the storage configuration and uploads the
 * file with CosXmlHelper. Only the upload callback carries on, either saving the resume or
 * publishing the paths to photoData.
 */
package com.bridanex.jyly.app.ui.resume.data.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.app.base.base.BaseViewModel
import com.app.base.util.Logger
import com.app.base.util.StringUtils
import com.app.base.util.ext.code
import com.app.base.util.ext.msg
import com.app.base.util.ext.toast
import com.bridanex.jyly.app.Constant
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.model.UploadPhotoData
import com.bridanex.jyly.app.tools.JsonUtil
import com.bridanex.jyly.app.tools.cosxml.CosXmlConfig
import com.bridanex.jyly.app.tools.cosxml.CosXmlHelper
import com.bridanex.jyly.app.ui.resume.data.model.ResumeData
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.velredor.github.base.viewmodel.ErrorState
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import java.io.File
import rxhttp.RxHttp
import rxhttp.toDownload
import rxhttp.toResponse

class ResumeViewModel : BaseViewModel() {

    /**
     * 简历信息
     */
    val resumeData = MutableLiveData<ResumeData>()

    /**
     * 保存成功
     */
    val saveSuccess = MutableLiveData<String>()
    /**
     * Before publishing, sets enable on every entry: false for system_training and true for
     * training. map is used only for these side effects, and its result is dropped.
     */
    fun resumeData() {
        launch {
            val data = RxHttp.get("user/resume/index")
                .toResponse<ResumeData>()
                .await()
            data.system_training.map {
                it.enable = false
            }
            data.training.map {
                it.enable = true
            }
            resumeData.value = data
        }
    }

    /**
     * Sends the whole resume, serialized with fastjson, as the JSON body of a PUT. The returned
     * message string goes to saveSuccess, which is the only success signal.
     */
    fun save(resumeData: ResumeData) {
        launch {
            val json = JSON.toJSONString(resumeData)
            val msg = RxHttp.putJson("user/resume/update")
                .addAll(json)
                .toResponse<String>()
                .await()
            saveSuccess.value = msg
        }
    }

    /**
     * The resume is saved inside the success callback, so it is never saved before the upload
     * finishes.
     */
    fun save(context: Context, resumeData: ResumeData, file: File) {
        launch {
            val cosXmlConfig = RxHttp.get("qcloud")
                .toResponse<CosXmlConfig>()
                .await()
            CosXmlHelper(context, cosXmlConfig)
                .upload(file)
                .setCosXmlResultListener(object : CosXmlResultListener {
                    override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult) {
                        val userInfo = AccountManager.instance().userInfo()!!
                        // The photo is stored as a relative path built from the user's uuid and
                        // the local file name. For example, uuid abc and file p.jpg give
                        // /temp/abc/p.jpg. The result's accessUrl is not used here, and
                        // userInfo()!! throws if no user is signed in.
                        resumeData.photo = "/temp/${userInfo.uuid}/${file.name}"
                        // Calls the one-argument save, which starts its own coroutine and reports
                        // through saveSuccess.
                        save(resumeData)
                    }

                    override fun onFail(
                        request: CosXmlRequest?,
                        exception: CosXmlClientException,
                        serviceException: CosXmlServiceException?
                    ) {
                        // A failed upload is reported through mStateLiveData (posted, as the
                        // callback may not run on the main thread), and the resume is not saved,
                        // so the old photo stays on the server.
                        mStateLiveData.postValue(ErrorState(
                            exception.code,
                            exception.msg
                        ))
                    }

                })
        }
    }

    /**
     * Holds the same relative /temp path that save would store, plus the accessUrl returned by the
     * upload.
     */
    val photoData = MutableLiveData<UploadPhotoData>()
    fun uploadImage(context: Context, file: File) {
        launch {
            val cosXmlConfig = RxHttp.get("qcloud")
                .toResponse<CosXmlConfig>()
                .await()
            CosXmlHelper(context, cosXmlConfig)
                .upload(file)
                .setCosXmlResultListener(object : CosXmlResultListener {
                    override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult) {
                        val userInfo = AccountManager.instance().userInfo()!!
                        // postValue is used because this runs in the storage callback, as in the
                        // failure branch.
                        photoData.postValue(UploadPhotoData(
                            "/temp/${userInfo.uuid}/${file.name}",
                            result.accessUrl
                            ))
                    }

                    override fun onFail(
                        request: CosXmlRequest?,
                        exception: CosXmlClientException,
                        serviceException: CosXmlServiceException?
                    ) {
                        mStateLiveData.postValue(ErrorState(
                            exception.code,
                            exception.msg
                        ))
                        // Only this variant also logs the raw exception message.
                        Logger.e("CosXmlHelper->onFail->${exception.message}")
                    }

                })
        }
    }

    /**
     * 下载简历
     */
    fun downloadPDF(context: Context) {
        launch {
            // The response is a JSON string. Its url field is read out and downloaded by a second
            // request.
            val url = RxHttp.get("user/resume/index/pdf")
                .toResponse<String>().await()
            val downloadUrl = JsonUtil.getJsonData(url, "url")
            // For example, app name X and user name A give rootDir/X-简历-A.pdf, so repeated
            // downloads for one user target the same path.
            val saveFileName = "${Constant.rootDir}/${
                StringUtils.getString(
                    context,
                    R.string.app_name
                )
            }-简历-${AccountManager.instance().userInfo()!!.name}.pdf"
            RxHttp.get(downloadUrl)
                .toDownload(saveFileName)
                .await()
            // Shown only after the download's await returns.
            context.toast("简历已下载至${saveFileName}")
        }
    }

}
