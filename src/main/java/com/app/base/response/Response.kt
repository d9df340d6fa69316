package com.app.base.response

/**
 * The server's envelope {"error":0,"message":"…","data":…}; error 0 means success.
 * Read by ResponseParser; a plain class with mutable fields so Gson/fastjson can fill it.
 */
class Response<T> {
    /**
     * Defaults to 0, so a body without an error field reads as success.
     */
    var error: Int = 0
    var message: String? = null
    var data: T? = null
}
