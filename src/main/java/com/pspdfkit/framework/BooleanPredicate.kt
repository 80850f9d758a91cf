/*
 * Rx predicate that casts each item to Boolean; non-Boolean items throw.
 */
package com.pspdfkit.framework

import io.reactivex.functions.Predicate

internal object BooleanPredicate : Predicate<Any> {
    override fun test(t: Any) = t as Boolean
}
