/*
 * Builds a Tencent COS transfer manager from a CosXmlConfig and uploads files with it. The init
 * block sets the region and HTTPS, wraps the config's temporary keys in MyCredentialProvider and
 * creates the service. upload then sends each file to the config's bucket.
 */
package com.bridanex.jyly.app.tools.cosxml

import android.content.Context
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.CosXmlSimpleService
import com.tencent.cos.xml.transfer.COSXMLUploadTask
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.tencent.qcloud.core.auth.QCloudCredentialProvider
import java.io.File

class CosXmlHelper(val context: Context, val data: CosXmlConfig) {

    /**
     * 初始化一个[TransferManager]对象
     */
    private lateinit var transferManager: TransferManager

    init {
        val config = CosXmlServiceConfig.Builder()
            .setRegion(data.region)
            .isHttps(true) //使用 https 协议
            .builder()

        val credentialProvider: QCloudCredentialProvider = MyCredentialProvider(data)

        val cosXmlService = CosXmlSimpleService(context, config, credentialProvider)

        //传输管理
        val transferConfig = TransferConfig.Builder().build()
        transferManager = TransferManager(cosXmlService, transferConfig)
    }


    fun upload(file: File): COSXMLUploadTask {
        // For example, photo.jpg goes to /temp/<user uuid>/photo.jpg. userInfo() must be non-null,
        // or this throws.
        val cosPath = "/temp/${AccountManager.instance().userInfo()!!.uuid}/${file.name}"
        // Returns the task so callers can watch its progress and result.
        return transferManager.upload(data.bucket, cosPath, file.absolutePath, null)
    }

}
