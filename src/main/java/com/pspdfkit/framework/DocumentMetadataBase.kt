/*
 * Base for document metadata: the constructor wraps the native document in a
 * NativeDocumentMetadata and keeps its metadata map, while an unsaved-changes flag records edits
 * until cleared.
 */
package com.pspdfkit.framework

import com.pspdfkit.framework.jni.NativeDocumentMetadata

abstract class DocumentMetadataBase {
    protected val isWritable: Boolean

    /**
     * Read and cleared under the instance lock; setUnsavedChanges writes it without locking, and
     * PdfDocumentMetadata calls it inside synchronized(this).
     */
    private var unsavedChanges = false
    protected val nativeMetadata: NativeDocumentMetadata
    protected val metadataMap: MutableMap<String, String>

    constructor(document: InternalDocument, writable: Boolean) {
        this.isWritable = writable
        this.nativeMetadata = NativeDocumentMetadata.create(document.nativeDocument)
        this.metadataMap = document.nativeDocument.metadata
    }

    fun clearUnsavedChanges() {
        synchronized(this) { this.unsavedChanges = false }
    }

    fun hasUnsavedChanges(): Boolean {
        synchronized(this) {
            return this.unsavedChanges
        }
    }

    protected fun setUnsavedChanges(value: Boolean) {
        this.unsavedChanges = value
    }
}
