/*
 * Removes each annotation in a received list from its page through the owner's annotation
 * provider, records one removal change per annotation, then hands the batch to the owner's result
 * callback if one is set.
 */
package com.pspdfkit.framework

import com.pspdfkit.annotations.Annotation
import io.reactivex.functions.Consumer

internal class AnnotationRemoveConsumer<T>(private val owner: PdfActivityHost) : Consumer<T> {
    override fun accept(o: T) {
        val annotations = o as List<Annotation>
        val changeList = ArrayList<AnnotationChange>()

        for (annotation in annotations) {
            changeList.add(AnnotationChange.remove(annotation))
            owner.annotationProvider.removeAnnotationFromPage(annotation)
        }

        // An empty list still reaches the callback, as a batch with no changes.
        val resultCallback = owner.getResultCallback()
        if (resultCallback != null) {
            resultCallback.onResult(ChangeBatch(changeList))
        }
    }
}
