// Stand-in for RxHttp (rxhttp), written from the app's calls: AbstractParser with only the members it uses.
package rxhttp.wrapper.parse

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import rxhttp.wrapper.utils.GsonUtil

// Stand-in for RxHttp's AbstractParser: holds the target type T (mType) and converts a response
// body to a given type with Gson.
abstract class AbstractParser<T> : Parser<T> {

    @JvmField
    protected val mType: Type

    /** Reads T from the subclass's generic superclass, e.g. `object : ResponseParser<User>() {}`. */
    protected constructor() {
        mType = typeArgumentOf(javaClass)
    }

    constructor(type: Type) {
        mType = type
    }

    /** Reads the response body as text and converts it to [type] with Gson. */
    @Throws(IOException::class)
    protected fun convert(response: okhttp3.Response, type: Type): Any? {
        // Unlike RxHttp, this convert skips the HTTP status check, so non-2xx bodies are parsed
        // too.
        val body = response.body ?: throw IOException("Response has no body")
        val text = body.string()
        return GsonUtil.gson.fromJson<Any?>(text, type)
            ?: throw IllegalStateException("Could not convert the body to $type: '$text'")
    }

    private companion object {
        fun typeArgumentOf(cls: Class<*>): Type {
            val superType = cls.genericSuperclass
            if (superType !is ParameterizedType) {
                throw RuntimeException("Missing type parameter on ${cls.name}")
            }
            return superType.actualTypeArguments[0]
        }
    }
}
