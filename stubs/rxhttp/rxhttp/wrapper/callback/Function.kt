package rxhttp.wrapper.callback

// Stand-in for RxHttp's Function callback (used by RxHttp.setOnParamAssembly).
fun interface Function<T, R> {
    @Throws(Exception::class)
    fun apply(t: T): R
}
