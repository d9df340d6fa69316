/*
 * Sign-in result: the token becomes the Bearer header and the uuid becomes the push alias.
 */
package com.bridanex.jyly.app.ui.sign_in.data.model

/**
 * 授权信息
 */
class AuthInfo {
    var uuid: String = ""
    var token: String = ""
    var app_config: ThemeConfig? = null
}
