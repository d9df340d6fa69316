/*
 * Runs the sign-in network calls: each public method builds a parameter map, sends it with RxHttp
 * inside launch, awaits a typed parser result and publishes it to a LiveData field. Both login
 * paths write the same kind of AuthInfo to authToken and then pass it to AccountManager.
 * getMobileCode and signOut both write to success, so an observer of success cannot tell which
 * call produced a value.
 */
package com.bridanex.jyly.app.ui.sign_in.data.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.bridanex.jyly.app.ui.sign_in.data.model.AuthInfo
import com.bridanex.jyly.app.ui.sign_in.data.model.Company
import rxhttp.RxHttp
import rxhttp.toParser

class SignInViewModel : BaseViewModel() {

    val mobileCompanyList = MutableLiveData<List<Company>>()
    val authToken = MutableLiveData<AuthInfo>()
    /**
     * Receives the String results of both getMobileCode and signOut.
     */
    val success = MutableLiveData<String>()

    fun getMobileCompanyList(mobile: String) {
        val map = HashMap<String, String>()
        map["mobile"] = mobile

        launch {
            val param = RxHttp.get("user/index/list/companyMobile")
                .addAll(map)
            // If await throws, mobileCompanyList keeps its previous value.
            mobileCompanyList.value = param.toParser<List<Company>>(MobileCompanyListParser()).await()
        }
    }

    fun getAuthToken(company_uuid: String, mobile: String, password: String) {
        val map = HashMap<String, String>()
        map["company_uuid"] = company_uuid
        map["mobile"] = mobile
        map["password"] = password
        // Both login methods send the same platform value.
        map["platform"] = "2"
        launch {
            val param = RxHttp.postForm("auth/token")
                .addAll(map)
            val authInfo = param.toParser<AuthInfo>(AuthTokenParser()).await()
            authToken.value = authInfo
            // This runs only after await returns, so a failed request stores no token and leaves
            // authToken unchanged.
            AccountManager.instance().token(authInfo)
        }
    }

    fun getMobileCode(company_uuid: String, mobile: String) {
        val map = HashMap<String, String>()
        map["mobile"] = mobile
        map["company_uuid"] = company_uuid
        launch {
            val param = RxHttp.get("mobile")
                .addAll(map)
            success.value = param.toParser<String>(MobileCodeParser()).await()
        }
    }

    fun getAuthTokenToSms(company_uuid: String, mobile: String, code: String) {
        val map = HashMap<String, String>()
        map["company_uuid"] = company_uuid
        map["mobile"] = mobile
        map["code"] = code
        map["platform"] = "2"
        launch {
            // Unlike getAuthToken, this login sends its parameters as a GET query, not as a form
            // post.
            val param = RxHttp.get("auth/token/sms")
                .addAll(map)
            val authInfo = param.toParser<AuthInfo>(AuthTokenSmsParser()).await()
            authToken.value = authInfo
            AccountManager.instance().token(authInfo)
        }
    }

    /**
     * 退出登录
     */
    fun signOut(){
        launch {
            // This request sends no parameters.
            val param = RxHttp.deleteForm("auth/token/delete")
            success.value = param.toParser<String>(SignOutParser()).await()
        }
    }
}
