/*
 * Parcelable record of a sound annotation's playback or recording state: which annotation, the
 * resumed and recording flags, and an offset in milliseconds. The annotation is kept through an
 * AnnotationHolder2 and looked up again in a document when needed.
 */
package com.pspdfkit.framework

import android.os.Parcel
import android.os.Parcelable
import com.pspdfkit.annotations.SoundAnnotation
import io.reactivex.Maybe

class SoundAnnotationState(private val annotationHolder: AnnotationHolder2, val isResumed: Boolean, val isRecording: Boolean, val offsetMs: Int): Parcelable {

    /**
     * Takes isRecording before isResumed, the reverse of the primary constructor, and swaps them
     * back when delegating.
     */
    constructor(annotation: SoundAnnotation, isRecording: Boolean, isResumed: Boolean, offsetMs: Int) : this(
            AnnotationHolder2(annotation),
            isResumed,
            isRecording,
            offsetMs
    )

    /**
     * Empty if the holder finds nothing or if the annotation it finds is not of type SOUND.
     */
    fun getSoundAnnotation(document: InternalDocument): Maybe<SoundAnnotation> =
            annotationHolder.getAnnotation(document).filter(SoundAnnotationPredicate.SOUND_FILTER).cast(SoundAnnotation::class.java)

    override fun describeContents() = 0

    /**
     * The write order must match the private parcel constructor: holder, isResumed, isRecording,
     * offsetMs; booleans are written as 1 or 0 bytes, and any nonzero byte reads back as true.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(annotationHolder, 0)
        dest.writeByte(if (isResumed) 1.toByte() else 0.toByte())
        dest.writeByte(if (isRecording) 1.toByte() else 0.toByte())
        dest.writeInt(offsetMs)
    }

    private constructor(parcel: Parcel) : this(
            parcel.readParcelable<AnnotationHolder2>(AnnotationHolder2::class.java.classLoader)!!,
            parcel.readByte() != (0).toByte(),
            parcel.readByte() != (0).toByte(),
            parcel.readInt()
    )

    companion object {
        @JvmField val CREATOR = object: Parcelable.Creator<SoundAnnotationState> {
            override fun newArray(size: Int) = arrayOfNulls<SoundAnnotationState>(size)
            override fun createFromParcel(parcel: Parcel) = SoundAnnotationState(parcel)
        }
    }
}
