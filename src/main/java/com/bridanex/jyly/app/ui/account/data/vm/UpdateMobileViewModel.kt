/*
 * Runs the steps of a phone-number change as four network calls, each inside BaseViewModel's
 * launch and awaited. Both code requests call the same mobile endpoint and put the parsed string
 * reply into codeSuccess. The check and update calls both write to success, so an observer of
 * success cannot tell which call produced the value.
 */
package com.bridanex.jyly.app.ui.account.data.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.app.base.response.ResponseParser
import rxhttp.RxHttp
import rxhttp.toParser

class UpdateMobileViewModel : BaseViewModel() {

    val codeSuccess = MutableLiveData<String>()

    val success = MutableLiveData<String>()

    /**
     * 原手机号获取验证码
     */
    fun getMobileCode(company_uuid: String, mobile: String) {
        val map = HashMap<String, String>()
        map["mobile"] = mobile
        map["company_uuid"] = company_uuid
        launch {
            codeSuccess.value = RxHttp.get("mobile").addAll(map).toParser(object : ResponseParser<String>() {}).await()
        }
    }

    /**
     * 新手机号获取验证码
     */
    fun getMobileCodeByNewPhone(company_uuid: String, mobile: String) {
        val map = HashMap<String, String>()
        map["mobile"] = mobile
        map["company_uuid"] = company_uuid
        // This extra key is the only difference from getMobileCode, which calls the same endpoint.
        map["type"] = "new_phone"
        launch {
            codeSuccess.value = RxHttp.get("mobile").addAll(map).toParser(object : ResponseParser<String>() {}).await()
        }
    }

    /**
     * 校验手机号和验证码
     */
    fun checkMobile(mobile: String, code: String) {
        val map = HashMap<String, String>()
        map["mobile"] = mobile
        map["code"] = code
        launch {
            success.value = RxHttp.get("auth/info/index/checkMobile").addAll(map).toParser(object : ResponseParser<String>() {}).await()
        }
    }

    /**
     * 更换手机号
     */
    fun updateMobile(mobile: String, code: String) {
        val map = HashMap<String, String>()
        map["mobile"] = mobile
        map["code"] = code
        launch {
            // Unlike the other three calls, this one sends its fields as a PUT form body, not as
            // GET query parameters.
            success.value = RxHttp.putForm("auth/info/update/mobile").addAll(map).toParser(object : ResponseParser<String>() {}).await()
        }
    }
}
