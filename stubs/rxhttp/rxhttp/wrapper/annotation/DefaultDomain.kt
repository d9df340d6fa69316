package rxhttp.wrapper.annotation

// Stand-in for RxHttp's @DefaultDomain: marks the field holding the base URL. The stand-in
// RxHttp reads com.app.base.api.Url.baseUrl directly, so nothing processes this annotation.
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.BINARY)
annotation class DefaultDomain
