package com.bridanex.jyly.app.ui.sign_in.data.model

/**
 * A company the typed mobile number belongs to (GET user/index/list/companyMobile); its uuid is
 * sent with sign-in and code requests.
 */
class Company {
    /**
     * The defaults keep the fields non-null when the server omits them.
     */
    var uuid: String = ""
    var name: String = ""
}
