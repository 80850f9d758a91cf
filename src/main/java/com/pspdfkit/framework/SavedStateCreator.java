package com.pspdfkit.framework;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for DocumentInfoView.DocumentInfoSavedState, passing null as the second
 * constructor argument.
 */
class SavedStateCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(final Parcel parcel) {
        return new DocumentInfoView.DocumentInfoSavedState(parcel, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new DocumentInfoView.DocumentInfoSavedState[size];
    }
}
