// Stand-in for RxHttp (rxhttp), written from the app's calls: HttpStatusCodeException with only the members it uses.
package rxhttp.wrapper.exception

import java.io.IOException
import okhttp3.Response

// Stand-in for RxHttp's HttpStatusCodeException: a non-2xx HTTP status. statusCode is a String,
// as in RxHttp 2.2-2.5.
class HttpStatusCodeException(response: Response) : IOException(response.message) {

    val statusCode: String = response.code.toString()
}
