package rxhttp.wrapper.parse

import java.io.IOException

// Stand-in for RxHttp's Parser: turns an OkHttp response into a value.
interface Parser<T> {
    @Throws(IOException::class)
    fun onParse(response: okhttp3.Response): T
}
