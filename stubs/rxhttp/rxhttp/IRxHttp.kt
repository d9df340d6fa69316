// Stand-in for RxHttp (rxhttp), written from the app's calls: IRxHttp with only the members it uses.
package rxhttp

import com.app.base.response.ResponseParser
import java.io.File
import rxhttp.wrapper.parse.Parser

// Stand-in for RxHttp's coroutine extensions (IRxHttp.kt) and for the toResponse() extension its
// annotation processor generates from @Parser(name = "Response") on ResponseParser.

/** A request ready to be sent; each await() sends it once and returns the result. */
interface IAwait<T> {
    suspend fun await(): T
}

/** Sends the request and parses the response with [parser]. */
fun <T> RxHttp.toParser(parser: Parser<T>): IAwait<T> = object : IAwait<T> {
    override suspend fun await(): T = execute { parser.onParse(it) }
}

/** Sends the request and parses the envelope {"error","message","data"} with ResponseParser<T>. */
inline fun <reified T> RxHttp.toResponse(): IAwait<T> = toParser(object : ResponseParser<T>() {})

/** Sends the request and saves the body to [destPath] (parent folders are made); await() returns the path. */
fun RxHttp.toDownload(destPath: String): IAwait<String> = object : IAwait<String> {
    override suspend fun await(): String = execute { response ->
        val file = File(destPath)
        file.absoluteFile.parentFile?.mkdirs()
        val body = response.body ?: throw java.io.IOException("Response has no body")
        body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        destPath
    }
}
