/*
 * Rx predicate that passes only annotations of type SOUND.
 */
package com.pspdfkit.framework

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationType
import io.reactivex.functions.Predicate

internal class SoundAnnotationPredicate : Predicate<Annotation> {

    companion object {
        /**
         * A single shared instance serves all callers, for example the filter in
         * SoundAnnotationState, since the predicate holds no state.
         */
        internal @JvmField val SOUND_FILTER = SoundAnnotationPredicate()
    }

    override fun test(t: Annotation) = t.type == AnnotationType.SOUND
}
