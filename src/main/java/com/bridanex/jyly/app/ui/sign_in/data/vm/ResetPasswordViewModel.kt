/*
 * Drives the forgot-password and change-password flows by calling HTTP endpoints and publishing
 * each parsed result to LiveData that the UI observes. The expected order is to look up the
 * companies tied to a mobile number, request a verification code for a chosen company, then submit
 * the code with the new password. Each method builds a parameter map, starts a coroutine through
 * the base class's launch, awaits the parsed response and assigns it to a LiveData.
 */
package com.bridanex.jyly.app.ui.sign_in.data.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.ui.sign_in.data.model.Company
import rxhttp.RxHttp
import rxhttp.toParser

class ResetPasswordViewModel : BaseViewModel() {
    val mobileCompanyList = MutableLiveData<List<Company>>()
    val codeSuccess = MutableLiveData<String>()
    /**
     * Both resetPasswortd and updatePasswortd post here, so an observer cannot tell which call
     * produced a value.
     */
    val success = MutableLiveData<String>()

    /**
     * 提交手机号获取公司列表
     */
    fun getMobileCompanyList(mobile: String) {
        val requestMap = hashMapOf("mobile" to mobile)
        launch {
            val response = RxHttp.get("user/index/list/companyMobile").addAll(requestMap)
            // The anonymous subclass lets the parser read the List<Company> type argument, which
            // plain generics would erase; assigning value requires the main thread.
            mobileCompanyList.value = response.toParser(object : ResponseParser<List<Company>>() {}).await()
        }
    }

    /**
     * 获取验证码
     */
    fun getMobileCode(company_uuid:String,mobile: String){
        val requestMap = hashMapOf("mobile" to mobile,"company_uuid" to company_uuid)
        launch {
            val response = RxHttp.get("mobile").addAll(requestMap)
            codeSuccess.value = response.toParser(object : ResponseParser<String>() {}).await()
        }
    }

    /**
     * 提交修改密码
     */
    fun resetPasswortd(company_uuid: String, mobile: String, code: String, password: String) {
        val requestMap = hashMapOf("mobile" to mobile,"company_uuid" to company_uuid,
            "code" to code,"password" to password)
        launch {
            // putForm sends the map as a form-encoded PUT body rather than query parameters.
            val response = RxHttp.putForm("auth/password/update/forget").addAll(requestMap)
            success.value = response.toParser(object : ResponseParser<String>() {}).await()
        }
    }

    /**
     * 已登录 修改密码
     */
    fun updatePasswortd(company_uuid: String, mobile: String, code: String, password: String) {
        val requestMap = hashMapOf("mobile" to mobile,"company_uuid" to company_uuid,
            "code" to code,"password" to password,"re_password" to password)
        launch {
            val response = RxHttp.putForm("auth/password/update/edit").addAll(requestMap)
            success.value = response.toParser(object : ResponseParser<String>() {}).await()
        }
    }

}
