// Stand-in for RxHttp (rxhttp), written from the app's calls: HttpStatusCodeException with only the members it uses.
package rxhttp.wrapper.exception

import java.io.IOException
import okhttp3.Response

// Stand-in for RxHttp's HttpStatusCodeException: a non-2xx HTTP status. statusCode is a String,
// as in RxHttp 2.2-2.5; result holds the response body text.
class HttpStatusCodeException(response: Response) : IOException(response.message) {

    val statusCode: String = response.code.toString()

    val requestMethod: String = response.request.method

    val requestUrl: String = response.request.url.toString()

    val result: String? = try {
        response.body?.string()
    } catch (e: IOException) {
        null
    }

    override fun toString(): String = "${javaClass.name}: $requestMethod $requestUrl status=$statusCode $message"
}
