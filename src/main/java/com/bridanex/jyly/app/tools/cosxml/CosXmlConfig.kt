/*
 * Temporary upload settings: bucket, region, directory and credentials valid from startTime to
 * expiredTime.
 */
package com.bridanex.jyly.app.tools.cosxml

data class CosXmlConfig(
    val bucket: String,
    val credentials: Credentials,
    val dir: String,
    val expiration: String,
    val expiredTime: Long,
    val region: String,
    val requestId: String,
    val startTime: Long
)
