/*
 * Describes a generic type as a raw class plus type arguments for Gson. A null argument array
 * reports no arguments, and there is never an owner type.
 */
package com.eldefen.lib_common.util

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ParameterizedTypeImpl(
    private val raw: Class<*>,
    private val typeArguments: Array<Type>?
) : ParameterizedType {

    override fun getActualTypeArguments(): Array<Type> = typeArguments ?: emptyArray()

    override fun getRawType(): Type = raw

    override fun getOwnerType(): Type? = null
}
