// Stand-in for RxHttp (rxhttp), written from the app's calls: RxHttp with only the members it uses.
package rxhttp

import com.app.base.api.Url
import java.io.IOException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import rxhttp.wrapper.callback.Function
import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.param.Param

// Stand-in for the RxHttp class that RxHttp's annotation processor generates: builds a request
// (get/postForm/postJson/...), and sends it with OkHttp when a toParser/toResponse/toDownload
// result is awaited. Relative URLs are resolved against com.app.base.api.Url.baseUrl at send time.
class RxHttp private constructor(val param: Param) {

    fun add(key: String, value: Any?): RxHttp {
        param.add(key, value)
        return this
    }

    fun addAll(map: Map<String, *>): RxHttp {
        param.addAll(map)
        return this
    }

    /** Adds every member of a JSON object string. */
    fun addAll(jsonObject: String): RxHttp {
        param.addAll(jsonObject)
        return this
    }

    /**
     * Sends the request and hands the response to [handle] on an IO thread; the caller resumes on
     * its own dispatcher. The param hook runs here, on the caller's thread, on a copy of the param.
     * A non-2xx status throws HttpStatusCodeException; cancelling the caller cancels the call.
     */
    internal suspend fun <T> execute(handle: (Response) -> T): T {
        val call = newCall()
        return withContext(Dispatchers.IO) {
            val response = call.await()
            response.use {
                if (!it.isSuccessful) throw HttpStatusCodeException(it)
                handle(it)
            }
        }
    }

    private fun newCall(): Call {
        val p = onParamAssembly?.apply(param.copy()) ?: param
        val request = p.buildRequest(resolve(p.url))
        return getOkHttpClient().newCall(request)
    }

    private suspend fun Call.await(): Response = suspendCancellableCoroutine { cont ->
        cont.invokeOnCancellation { cancel() }
        enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                cont.resume(response) { response.close() }
            }

            override fun onFailure(call: Call, e: IOException) {
                cont.resumeWithException(e)
            }
        })
    }

    companion object {
        @Volatile
        private var okHttpClient: OkHttpClient? = null

        @Volatile
        private var onParamAssembly: Function<Param, Param>? = null

        @JvmStatic
        fun init(client: OkHttpClient) {
            okHttpClient = client
        }

        /** The stand-in logs nothing, so the flag has no effect. */
        @JvmStatic
        fun setDebug(debug: Boolean) {
        }

        /** Sets the hook that every request's Param passes through before it is sent; null removes it. */
        @JvmStatic
        fun setOnParamAssembly(onParamAssembly: Function<Param, Param>?) {
            this.onParamAssembly = onParamAssembly
        }

        @JvmStatic
        fun getOkHttpClient(): OkHttpClient =
            okHttpClient ?: synchronized(this) {
                okHttpClient ?: OkHttpClient().also { okHttpClient = it }
            }

        /** An absolute http(s) URL is used as it is; anything else is appended to Url.baseUrl. */
        @JvmStatic
        fun resolve(url: String): String {
            if (url.startsWith("http://", true) || url.startsWith("https://", true)) return url
            val base = Url.baseUrl
            return when {
                base.endsWith("/") && url.startsWith("/") -> base + url.substring(1)
                base.endsWith("/") || url.startsWith("/") -> base + url
                else -> "$base/$url"
            }
        }

        @JvmStatic
        fun get(url: String) = RxHttp(Param("GET", url, Param.BodyType.QUERY))

        @JvmStatic
        fun postForm(url: String) = RxHttp(Param("POST", url, Param.BodyType.FORM))

        @JvmStatic
        fun postJson(url: String) = RxHttp(Param("POST", url, Param.BodyType.JSON))

        @JvmStatic
        fun putForm(url: String) = RxHttp(Param("PUT", url, Param.BodyType.FORM))

        @JvmStatic
        fun putJson(url: String) = RxHttp(Param("PUT", url, Param.BodyType.JSON))

        @JvmStatic
        fun deleteForm(url: String) = RxHttp(Param("DELETE", url, Param.BodyType.FORM))

        @JvmStatic
        fun deleteJson(url: String) = RxHttp(Param("DELETE", url, Param.BodyType.JSON))
    }
}
