/*
 * Casts a value to the given class and is exposed statically to Java callers; a wrong type makes
 * Class.cast throw ClassCastException.
 */
package com.pspdfkit.framework

object CastHelper {
    @JvmStatic
    fun <T : Any> castNonNull(type: Class<T>, value: Any): T {
        return type.cast(value) ?: throw IllegalStateException(MessageBuilder.start("Cannot cast ").append(value.javaClass.name).append(" to non-null").append(type.name).toString())
    }
}
