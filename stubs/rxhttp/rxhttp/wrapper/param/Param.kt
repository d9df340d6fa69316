// Stand-in for RxHttp (rxhttp), written from the app's calls: Param with only the members it uses.
package rxhttp.wrapper.param

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import rxhttp.wrapper.utils.GsonUtil

// Stand-in for RxHttp's Param: one request's method, URL, headers and parameters. Parameters go
// into the query (QUERY), an x-www-form-urlencoded body (FORM) or a JSON object body (JSON).
class Param(
    val method: String,
    val url: String,
    val bodyType: BodyType
) {
    enum class BodyType { QUERY, FORM, JSON }

    private val params = ArrayList<Pair<String, Any?>>()
    private val headers = Headers.Builder()

    fun add(key: String, value: Any?): Param {
        params.add(key to value)
        return this
    }

    fun addAll(map: Map<String, *>): Param {
        for ((k, v) in map) add(k, v)
        return this
    }

    /** Adds every member of a JSON object, e.g. `{"uuid":"u1","page":2}`. */
    fun addAll(jsonObject: String): Param {
        val obj = JsonParser.parseString(jsonObject).asJsonObject
        for ((k, v) in obj.entrySet()) add(k, v)
        return this
    }

    fun addHeader(key: String, value: String): Param {
        headers.add(key, value)
        return this
    }

    /** A copy with the same parameters and headers, so a request hook never changes the original. */
    fun copy(): Param {
        val p = Param(method, url, bodyType)
        p.params.addAll(params)
        p.headers.addAll(headers.build())
        return p
    }

    /** Builds the OkHttp request; [fullUrl] is [url] already resolved against the base URL. */
    fun buildRequest(fullUrl: String): Request {
        val builder = Request.Builder().headers(headers.build())
        return when (bodyType) {
            BodyType.QUERY -> {
                val httpUrl = fullUrl.toHttpUrl().newBuilder()
                for ((k, v) in params) httpUrl.addQueryParameter(k, text(v))
                builder.url(httpUrl.build()).method(method, null).build()
            }
            BodyType.FORM -> {
                val form = FormBody.Builder()
                for ((k, v) in params) form.add(k, text(v))
                builder.url(fullUrl).method(method, form.build()).build()
            }
            BodyType.JSON -> builder.url(fullUrl).method(method, jsonBody()).build()
        }
    }

    private fun jsonBody(): RequestBody {
        val obj = JsonObject()
        for ((k, v) in params) obj.add(k, json(v))
        return obj.toString().toRequestBody(JSON_TYPE)
    }

    override fun toString(): String = "$method $url $params"

    private companion object {
        val JSON_TYPE = "application/json; charset=utf-8".toMediaType()

        fun text(value: Any?): String = when (value) {
            null, is JsonNull -> ""
            is JsonPrimitive -> value.asString
            else -> value.toString()
        }

        fun json(value: Any?): JsonElement = when (value) {
            null -> JsonNull.INSTANCE
            is JsonElement -> value
            else -> GsonUtil.gson.toJsonTree(value)
        }
    }
}
