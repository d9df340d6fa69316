// Stand-in for RxHttp (rxhttp), written from the app's calls: ParameterizedTypeImpl with only the members it uses.
package rxhttp.wrapper.entity

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

// Stand-in for RxHttp's ParameterizedTypeImpl: a runtime generic type such as Response<User>,
// made with `ParameterizedTypeImpl[Response::class.java, userType]`.
class ParameterizedTypeImpl(
    private val rawType: Type,
    private val actualTypeArguments: Array<out Type>,
    private val ownerType: Type? = null
) : ParameterizedType {

    override fun getRawType(): Type = rawType

    override fun getActualTypeArguments(): Array<Type> = arrayOf(*actualTypeArguments)

    override fun getOwnerType(): Type? = ownerType

    override fun equals(other: Any?): Boolean =
        other is ParameterizedType && rawType == other.rawType && ownerType == other.ownerType &&
            actualTypeArguments.contentEquals(other.actualTypeArguments)

    override fun hashCode(): Int =
        actualTypeArguments.contentHashCode() xor rawType.hashCode() xor (ownerType?.hashCode() ?: 0)

    override fun toString(): String =
        rawType.typeName + actualTypeArguments.joinToString(", ", "<", ">") { it.typeName }

    companion object {
        @JvmStatic
        operator fun get(rawType: Type, vararg actualTypeArguments: Type): ParameterizedTypeImpl =
            ParameterizedTypeImpl(rawType, actualTypeArguments)
    }
}
