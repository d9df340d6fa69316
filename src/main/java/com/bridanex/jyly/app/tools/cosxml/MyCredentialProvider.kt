/*
 * Turns the temporary keys from a CosXmlConfig into session credentials for the COS client, valid
 * from startTime to expiredTime.
 */
package com.bridanex.jyly.app.tools.cosxml

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import com.tencent.qcloud.core.auth.SessionQCloudCredentials

/**
 * 临时密钥提供实现
 */
class MyCredentialProvider(var data: CosXmlConfig) : BasicLifecycleCredentialProvider() {
    /**
     * Builds its result from the current data on every call, so replacing data supplies new keys.
     */
    override fun fetchNewCredentials(): QCloudLifecycleCredentials {
        return SessionQCloudCredentials(
            data.credentials.tmpSecretId, data.credentials.tmpSecretKey,
            data.credentials.sessionToken, data.startTime, data.expiredTime
        )
    }
}
