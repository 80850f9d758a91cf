/*
 * Parcelable creator that rebuilds a DocumentInfoGroupList from a parcel through its protected
 * Parcel constructor and allocates arrays of the requested size.
 */
package com.pspdfkit.framework;

import android.os.Parcel;
import android.os.Parcelable;

class DocumentInfoGroupListCreator implements Parcelable.Creator{
    @Override
    public DocumentInfoGroupList createFromParcel(Parcel parcel) {
        return new DocumentInfoGroupList(parcel);
    }

    @Override
    public DocumentInfoGroupList[] newArray(int i) {
        return new DocumentInfoGroupList[i];
    }
}
