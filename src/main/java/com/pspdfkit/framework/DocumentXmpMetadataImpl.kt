/*
 * Reads and writes XMP entries of a document's metadata through nativeMetadata. A read turns the
 * native record into a PdfValue: a single value becomes a plain PdfValue, and a list of maps
 * becomes a list of map PdfValues with each entry's value wrapped. A write requires writable
 * metadata, stores a record holding only the single value, and flags unsaved changes.
 */
package com.pspdfkit.framework

import com.pspdfkit.document.PdfValue
import com.pspdfkit.document.metadata.DocumentXmpMetadata
import com.pspdfkit.framework.jni.NativeXMPMetadataRecord

internal class DocumentXmpMetadataImpl(document: InternalDocument, writable: Boolean) : DocumentMetadataBase(document, writable), DocumentXmpMetadata {
    override fun get(key: String, xmlNamespace: String): PdfValue? {
        // A null lookup result, or a record holding neither kind of value, yields null.
        return nativeMetadata.getFromXMP(key, xmlNamespace, 0)?.run {
            when {
                singleValue != null -> PdfValue(singleValue)
                multipleValues != null -> {
                    val list: List<PdfValue> = multipleValues.map { map ->
                        val oneMap: MutableMap<String, PdfValue> = mutableMapOf()
                        map.entries.forEach {
                            oneMap[it.key] = PdfValue(it.value)
                        }
                        PdfValue(oneMap)
                    }
                    PdfValue(list)
                }
                else -> null
            }
        }
    }

    override fun set(key: String, value: String?, namespace: String, namespacePrefix: String) {
        if (!isWritable) {
            throw UnsupportedOperationException("Document metadata are read-only!")
        }

        synchronized(this) {
            nativeMetadata.setInXMP(
                    key,
                    NativeXMPMetadataRecord(value, null),
                    namespace,
                    namespacePrefix,
                    0
            )
            setUnsavedChanges(true)
        }
    }
}
