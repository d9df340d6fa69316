/*
 * RxHttp parser that reads the body as text, rewrites an empty-string data field to null, and
 * converts the result into a Response wrapping the requested type. It returns data, or the message
 * when data is null and String was requested. A nonzero error or a result that is still null
 * throws ParseException carrying the error code and message.
 */
package com.app.base.response

import java.io.IOException
import java.lang.reflect.Type

import okhttp3.ResponseBody.Companion.toResponseBody

import rxhttp.wrapper.annotation.Parser
import rxhttp.wrapper.entity.ParameterizedTypeImpl
import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.parse.AbstractParser

/**
 * 将返回内容解析为 Response<T>，并取出其中的 data
 *
 * error 不为0 或 data 为空时抛出 ParseException；
 * 如果有某些特殊情况的接口，需要特殊解析处理，可以自定义自己的Parser，只要继承AbstractParser即可
 */

@Parser(name = "Response")
open class ResponseParser<T> : AbstractParser<T> {

    protected constructor() : super()
    constructor(type: Type) : super(type)

    @Throws(IOException::class)
    override fun onParse(response: okhttp3.Response): T {
        val body = response.body!!
        var result = body.string()
        // 修复data为""错报
        val realResult =
            if (result.contains("\"data\":\"\"")) result.replace("\"data\":\"\"", "\"data\":null")
            else result
        // string() has used up the original body, so convert gets a new response built from the
        // rewritten text.
        val mResponse = response.newBuilder()
            .body(realResult.toResponseBody())
            .build()

        //获取泛型类型
        val tType: Type = ParameterizedTypeImpl[Response::class.java, mType]
        val data = convert(mResponse, tType) as Response<T>

        var t = data.data
        if (t == null) {
            // Only a String request falls back to message; other types keep null and reach the
            // throw below.
            if (mType === String::class.java) {
                //如果是String类型，则直接返回message的信息
                t = data.message as T
            }
        }
        if (data.error != 0 || t == null) {   // error 不等于0 或 data 为空,说明解析出错，应抛出异常
            throw ParseException(data.error.toString(),data.message, mResponse)
        }
        return t
    }

}
