/*
 * Holds the default RxHttp API domain and the exam page address.
 */
package com.app.base.api

import rxhttp.wrapper.annotation.DefaultDomain

object Url {
    @DefaultDomain
    @JvmField
    var baseUrl = "https://test.api-host.example/api/user/"

    var exam_url ="https://evaluation.exam-host.example/#/"//考试连接

}
