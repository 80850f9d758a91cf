/*
 * Sets the visibility of each received annotation from a HideAction and pushes each change to the
 * owner's document view.
 */
package com.pspdfkit.framework

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationFlags
import com.pspdfkit.annotations.actions.HideAction
import io.reactivex.functions.Consumer

internal class HideActionConsumer(private val owner: HideActionExecutor, private val action: HideAction) : Consumer<List<Annotation>> {
    override fun accept(annotations: List<Annotation>) {
        val it = annotations.iterator()
        while (it.hasNext()) {
            val annotation = it.next()
            val flags = annotation.flags
            // INVISIBLE and NOVIEW are cleared in both cases, so showing an annotation also undoes
            // those flags, and hiding depends on HIDDEN alone.
            flags.remove(AnnotationFlags.INVISIBLE)
            flags.remove(AnnotationFlags.NOVIEW)
            if (action.shouldHide()) {
                flags.add(AnnotationFlags.HIDDEN)
            } else {
                flags.remove(AnnotationFlags.HIDDEN)
            }
            annotation.flags = flags
            owner.documentView.updateAnnotation(annotation)
        }
    }
}
