/*
 * Parcelable creator that restores the saved state of DocumentInfoView from a Parcel. Android
 * calls it to rebuild single objects or typed arrays while restoring view state.
 */
package com.pspdfkit.framework;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for DocumentInfoView.DocumentInfoSavedState.
 */
class SavedStateCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(final Parcel parcel) {
        return new DocumentInfoView.DocumentInfoSavedState(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new DocumentInfoView.DocumentInfoSavedState[size];
    }
}
