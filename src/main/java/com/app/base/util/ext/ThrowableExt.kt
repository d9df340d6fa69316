/*
 * Turns a failure into a numeric code and a Chinese message to show the user, chosen by exception
 * type. Only the two rxhttp exceptions carry a code; every other type gets -1.
 */
package com.app.base.util.ext

import com.google.gson.JsonSyntaxException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.TimeoutCancellationException
import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.exception.ParseException

/**
 * 获取状态码
 */
val Throwable.code: Int
    get() {
        val errorCode = when (this) {
            is HttpStatusCodeException -> statusCode
            is ParseException -> errorCode
            else -> "-1"
        }
        // Codes arrive as strings. "404" becomes 404, while a code that is not a whole number,
        // such as "abc", becomes -1.
        return try {
            errorCode.toInt()
        } catch (e: Exception) {
            -1
        }
    }

/**
 * 获取错误信息
 */
val Throwable.msg: String
    get() {
        // Each known type maps to a fixed message, and socket, future and coroutine timeouts share
        // one.
        return when (this) {
            is UnknownHostException -> "当前无网络，请检查你的网络设置"
            is SocketTimeoutException,
            is TimeoutException,
            is TimeoutCancellationException -> {
                "连接超时,请稍后再试"
            }
            is ConnectException -> {
                "网络不给力，请稍候重试！"
            }
            is HttpStatusCodeException -> {
                "Http状态码异常"
            }
            is JsonSyntaxException -> {
                "数据解析失败,请检查数据是否正确"
            }
            is ParseException -> message ?: errorCode
            else -> {
                // An unmapped exception prints its stack trace and falls back to its own message,
                // or to an empty string when the message is null.
                this.printStackTrace()
                message ?: ""
            }
        }
    }
