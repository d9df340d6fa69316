package rxhttp.wrapper.annotation

// Stand-in for RxHttp's @Parser: names a parser; RxHttp's annotation processor would generate
// a to<Name>() extension from it. The stand-in writes that extension by hand (rxhttp.toResponse).
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class Parser(val name: String)
