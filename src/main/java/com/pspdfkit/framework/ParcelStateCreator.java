/*
 * Parcelable creator that rebuilds DocumentInfoItem objects from a Parcel and allocates typed
 * arrays of them during unmarshalling.
 */
package com.pspdfkit.framework;

import android.os.Parcel;
import android.os.Parcelable;

class ParcelStateCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new DocumentInfoItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new DocumentInfoItem[size];
    }
}
