// Stand-in for RxHttp (rxhttp), written from the app's calls: GsonUtil with only the members it uses.
package rxhttp.wrapper.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive

// Stand-in for RxHttp's Gson setup: a String target takes an object or array as its JSON text
// (so ResponseParser<String> can return object data for the caller to parse), and "" reads as 0
// for number fields.
internal object GsonUtil {

    val gson: Gson by lazy {
        val string = JsonDeserializer { json, _, _ ->
            if (json.isJsonPrimitive) json.asString else json.toString()
        }
        GsonBuilder()
            .disableHtmlEscaping()
            .registerTypeAdapter(String::class.java, string)
            .registerTypeAdapter(Int::class.javaObjectType, number { it.asInt })
            .registerTypeAdapter(Int::class.javaPrimitiveType, number { it.asInt })
            .registerTypeAdapter(Long::class.javaObjectType, number { it.asLong })
            .registerTypeAdapter(Long::class.javaPrimitiveType, number { it.asLong })
            .registerTypeAdapter(Double::class.javaObjectType, number { it.asDouble })
            .registerTypeAdapter(Double::class.javaPrimitiveType, number { it.asDouble })
            .registerTypeAdapter(Float::class.javaObjectType, number { it.asFloat })
            .registerTypeAdapter(Float::class.javaPrimitiveType, number { it.asFloat })
            .create()
    }

    private fun <N> number(read: (JsonPrimitive) -> N): JsonDeserializer<N> = JsonDeserializer { json, _, _ ->
        val p = json.asJsonPrimitive
        if (p.isString && p.asString.isEmpty()) read(JsonPrimitive(0)) else read(p)
    }
}
