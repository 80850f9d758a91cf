/*
 * RxJava predicate that returns its Boolean input unchanged, so only true passes.
 */
package com.pspdfkit.framework

import io.reactivex.functions.Predicate

internal object BooleanTruePredicate : Predicate<Boolean> {

    override fun test(bool: Boolean): Boolean {
        return bool
    }

}
