// Stand-in for RxHttp (rxhttp), written from the app's calls: Parser with only the members it uses.
package rxhttp.wrapper.parse

import java.io.IOException

// Stand-in for RxHttp's Parser: turns an OkHttp response into a value.
interface Parser<T> {
    @Throws(IOException::class)
    fun onParse(response: okhttp3.Response): T
}
