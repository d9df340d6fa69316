package com.bridanex.jyly.app.ui.account.data.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.bridanex.jyly.app.tools.cosxml.CosXmlConfig
import com.bridanex.jyly.app.tools.cosxml.CosXmlHelper
import com.bridanex.jyly.app.ui.account.data.model.UserInfo
import com.bridanex.jyly.app.ui.main.data.model.MineData
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import rxhttp.RxHttp
import rxhttp.toResponse

/**
 * The signed-in user's account: profile, "mine" figures and avatar upload.
 */
class AccountViewModel : BaseViewModel() {

    /**
     * 个人资料; also stored through AccountManager.userInfo(info).
     */
    val userInfo = MutableLiveData<UserInfo>()

    /**
     * 积分、学分、学时、完课量
     */
    val mineData = MutableLiveData<MineData>()

    /**
     * The new avatar's URL, posted once the server has it and the profile was fetched again.
     */
    val uploadSuccess = MutableLiveData<String>()

    /**
     * Loads the profile (GET user/index) and keeps it in AccountManager, which tells listeners
     * through UseInfoEvent.
     */
    fun userInfo() {
        launch {
            // value is set directly, which needs the main thread. launch resumes there, as noted
            // in uploadAvatar.
            userInfo.value = fetchUserInfo()
        }
    }

    /**
     * 个人中心统计 (GET user/index/mine)
     */
    fun mineData() {
        launch {
            mineData.value = RxHttp.get("user/index/mine")
                .toResponse<MineData>()
                .await()
        }
    }

    /**
     * Uploads file to COS with fresh credentials (as ResumeViewModel does), sends its URL as the
     * new photo (PUT form auth/info/update/photo), fetches the profile again so AccountManager
     * holds the new photo, then posts uploadSuccess. A failure at any step is reported through
     * mStateLiveData and stops the chain.
     */
    fun uploadAvatar(context: Context, file: File) {
        launch {
            // The credentials are requested on every upload and never reused. An exception from
            // any await ends the block, so no later step runs.
            val cosXmlConfig = RxHttp.get("qcloud")
                .toResponse<CosXmlConfig>()
                .await()
            // This suspends until the COS listener fires. The result's accessUrl is both the photo
            // sent to the server and the URL posted below.
            val result = upload(context, cosXmlConfig, file)
            RxHttp.putForm("auth/info/update/photo")
                .add("photo", result.accessUrl)
                .toResponse<String>()
                .await()
            // The profile is fetched after the photo update, so AccountManager stores the new URL,
            // not the old one.
            val info = fetchUserInfo()
            // Back on the main thread here (the scope's Main.immediate dispatcher resumes the
            // block after upload()); postValue hands both values to observers on a later pass of
            // the main loop.
            userInfo.postValue(info)
            uploadSuccess.postValue(result.accessUrl)
        }
    }

    /** GET user/index, kept in AccountManager (which tells listeners through UseInfoEvent). */
    private suspend fun fetchUserInfo(): UserInfo {
        val info = RxHttp.get("user/index")
            .toResponse<UserInfo>()
            .await()
        AccountManager.instance().userInfo(info)
        return info
    }

    /**
     * This turns the COS callback into a suspend call. The isActive checks stop a second resume,
     * which would throw, and drop a result that arrives after cancellation.
     */
    private suspend fun upload(context: Context, config: CosXmlConfig, file: File): CosXmlResult =
        suspendCancellableCoroutine { continuation ->
            CosXmlHelper(context, config)
                .upload(file)
                .setCosXmlResultListener(object : CosXmlResultListener {
                    override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult) {
                        if (continuation.isActive) continuation.resume(result)
                    }

                    override fun onFail(
                        request: CosXmlRequest?,
                        exception: CosXmlClientException,
                        serviceException: CosXmlServiceException?
                    ) {
                        // The coroutine fails with the client exception. launch then reports it
                        // through mStateLiveData.
                        if (continuation.isActive) continuation.resumeWithException(exception)
                    }
                })
        }
}
