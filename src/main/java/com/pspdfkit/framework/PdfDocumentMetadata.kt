/*
 * Reads and writes a PDF document's metadata. Named getters read the metadata map cached from the
 * native document, while get and getMetadata query the native metadata object. Every write goes
 * through set, which checks writability, writes natively, mirrors standard keys into the map and
 * marks unsaved changes under the instance lock. Dates are passed as PDF date strings through
 * NativeDateUtilities, and keywords are stored as one comma-joined string.
 */
package com.pspdfkit.framework

import android.text.TextUtils

import com.pspdfkit.document.PdfValue
import com.pspdfkit.document.metadata.DocumentPdfMetadata
import com.pspdfkit.framework.jni.NativeDateUtilities

import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class PdfDocumentMetadata(document: InternalDocument, writable: Boolean) : DocumentMetadataBase(
    document, writable
), DocumentPdfMetadata {

    override fun get(key: String): PdfValue? {
        // Reads the native value and converts it, so the result can be null.
        return MetadataConverters.nativeToPdfValue(this.nativeMetadata.getFromPDF(key, 0))
    }

    override fun getAuthor(): String? {
        return this.metadataMap["Author"]
    }

    override fun getCreationDate(): Date? {
        // A missing key gives null; otherwise the stored PDF date string is parsed.
        val value = this.metadataMap["CreationDate"]
        return if (value != null) NativeDateUtilities.stringToPdfDate(value) else null
    }

    override fun getCreator(): String? {
        return this.metadataMap["Creator"]
    }

    override fun getKeywords(): List<String>? {
        // With no Keywords entry, the method returns null.
        val keywords = this.metadataMap["Keywords"] ?: return null

        val list = ArrayList<String>()

        // The string is split on commas with any surrounding whitespace and empty pieces are
        // dropped, e.g. "a , b,,c" gives [a, b, c].
        for (item in keywords.split("\\s*,\\s*".toRegex())) {
            if (!TextUtils.isEmpty(item)) {
                list.add(item)
            }
        }

        // If there are no keywords, we will pretend there are none set.
        var returnKeywords: List<String>? = list
        // Only an empty stored string gives null; a value such as "," yields an empty list.
        if (keywords.isEmpty()) {
            returnKeywords = null
        }
        return returnKeywords
    }

    override fun getMetadata(): Map<String, PdfValue> {
        val map = HashMap<String, PdfValue>()
        // Listing the keys and reading each value share one lock, so a concurrent set cannot
        // change them midway; values that convert to null are left out.
        synchronized(this) {
            val keys = this.nativeMetadata.getTopLevelKeysFromPDF(0)
            for (key in keys) {
                val value = MetadataConverters.nativeToPdfValue(this.nativeMetadata.getFromPDF(key, 0))
                if (value != null) {
                    map[key] = value
                }
            }
        }
        return map
    }

    override fun getModificationDate(): Date? {
        val value = this.metadataMap["ModDate"]
        return if (value != null) NativeDateUtilities.stringToPdfDate(value) else null
    }

    override fun getProducer(): String? {
        return this.metadataMap["Producer"]
    }

    override fun getSubject(): String? {
        return this.metadataMap["Subject"]
    }

    override fun getTitle(): String? {
        return this.metadataMap["Title"]
    }

    override operator fun set(key: String, value: PdfValue?) {
        // Read-only instances throw before anything is written.
        if (!this.isWritable) {
            throw UnsupportedOperationException("Document metadata are read-only!")
        } else {
            synchronized(this) {
                this.nativeMetadata.setInPDF(key, MetadataConverters.pdfValueToNative(value), 0)
                // Only the eight standard keys are mirrored into metadataMap so the named getters
                // see the change; other keys are seen only through get and getMetadata.
                if (standardKeys.contains(key)) {
                    if (value == null) {
                        this.metadataMap.remove(key)
                    } else {
                        this.metadataMap[key] = value.string
                    }
                }
                // The flag is set on every write, even when the value is unchanged.
                setUnsavedChanges(true)
            }
        }
    }

    /**
     * Each string setter wraps a non-null value in a PdfValue and passes null through, so set
     * removes the entry.
     */
    override fun setAuthor(author: String?) {
        set("Author", if (author != null) PdfValue(author) else null)
    }

    /**
     * A date is stored as the PDF date string built by NativeDateUtilities; null clears the entry.
     */
    override fun setCreationDate(date: Date?) {
        if (date == null) {
            set("CreationDate", null)
        } else {
            set("CreationDate", PdfValue(NativeDateUtilities.pdfDateToString(date)))
        }
    }

    override fun setCreator(creator: String?) {
        set("Creator", if (creator != null) PdfValue(creator) else null)
    }

    override fun setKeywords(keywords: List<String>?) {
        // A null or empty list clears Keywords; otherwise the non-empty items are joined with
        // commas and no spaces.
        if (keywords != null && !keywords.isEmpty()) {
            val b = StringBuilder()
            var i = 0
            val s = keywords.size

            // E.g. [a, "", b]: a is followed by a comma, the empty item is skipped and b, being
            // last, gets none, giving "a,b".
            while (i < s) {
                if (!TextUtils.isEmpty(keywords[i])) {
                    b.append(keywords[i])
                    if (i < keywords.size - 1) {
                        b.append(",")
                    }
                }
                ++i
            }

            set("Keywords", PdfValue(b.toString()))
        } else {
            set("Keywords", null)
        }
    }

    /**
     * Same conversion as setCreationDate, applied to ModDate.
     */
    override fun setModificationDate(date: Date?) {
        if (date == null) {
            set("ModDate", null)
        } else {
            set("ModDate", PdfValue(NativeDateUtilities.pdfDateToString(date)))
        }
    }

    override fun setProducer(producer: String?) {
        set("Producer", if (producer != null) PdfValue(producer) else null)
    }

    override fun setSubject(subject: String?) {
        set("Subject", if (subject != null) PdfValue(subject) else null)
    }

    override fun setTitle(title: String?) {
        set("Title", if (title != null) PdfValue(title) else null)
    }

    companion object {
        /**
         * Keys that set mirrors into metadataMap, which the named getters read from.
         */
        private val standardKeys = listOf<String>(
            "Title",
            "Author",
            "Subject",
            "Keywords",
            "Creator",
            "Producer",
            "CreationDate",
            "ModDate"
        )
    }
}
