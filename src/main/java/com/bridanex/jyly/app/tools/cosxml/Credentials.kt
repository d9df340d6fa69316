/*
 * Temporary key pair and session token used to sign COS requests.
 */
package com.bridanex.jyly.app.tools.cosxml

data class Credentials(
    val sessionToken: String,
    val tmpSecretId: String,
    val tmpSecretKey: String
)
