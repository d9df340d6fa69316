// Stand-in for RxHttp (rxhttp), written from the app's calls: ParseException with only the members it uses.
package rxhttp.wrapper.exception

import java.io.IOException
import okhttp3.Response

// Stand-in for RxHttp's ParseException: a response that arrived but could not be turned into a
// result; errorCode is the server's code as a string. response is taken as RxHttp's constructor
// takes it, and not kept.
class ParseException(
    val errorCode: String,
    message: String?,
    response: Response?
) : IOException(message)
