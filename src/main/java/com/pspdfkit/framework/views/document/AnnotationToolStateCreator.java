package com.pspdfkit.framework.views.document;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Delegates to the Parcel constructor of AnnotationToolState. That constructor must read the
 * fields in the same order writeToParcel writes them; otherwise restored state is corrupt.
 */
class AnnotationToolStateCreator implements Parcelable.Creator<AnnotationToolState> {
    /**
     * Create a new instance of the Parcelable class, instantiating it from the given Parcel whose
     * data had previously been written by {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
     *
     * @param source The Parcel to read the object's data from.
     * @return Returns a new instance of the Parcelable class.
     */
    @Override
    public AnnotationToolState createFromParcel(final Parcel source) {
        return new AnnotationToolState(source);
    }

    /**
     * Create a new array of the Parcelable class.
     *
     * @param size Size of the array.
     * @return Returns an array of the Parcelable class, with every entry initialized to null.
     */
    @Override
    public AnnotationToolState[] newArray(final int size) {
        return new AnnotationToolState[size];
    }
}
