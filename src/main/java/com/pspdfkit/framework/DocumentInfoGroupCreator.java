/*
 * Parcelable creator that rebuilds a ChangeInfo from a parcel through its Parcel constructor and
 * allocates ChangeInfo arrays of the requested size.
 */
package com.pspdfkit.framework;

import android.os.Parcel;
import android.os.Parcelable;

class DocumentInfoGroupCreator implements Parcelable.Creator{
    @Override
    public ChangeInfo createFromParcel(Parcel parcel) {
        return new ChangeInfo(parcel);
    }

    @Override
    public ChangeInfo[] newArray(int i) {
        return new ChangeInfo[i];
    }
}
