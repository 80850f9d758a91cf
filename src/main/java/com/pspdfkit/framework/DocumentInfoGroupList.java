/*
 * Wraps a list of ChangeInfo groups so it can cross a Parcel: writeToParcel writes it as a typed
 * list, and the Parcel constructor reads it back with ChangeInfo.CREATOR.
 */
package com.pspdfkit.framework;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DocumentInfoGroupList implements DocumentInfoSerializable, Parcelable {
    public static final Parcelable.Creator<DocumentInfoGroupList> CREATOR = new DocumentInfoGroupListCreator();

    private List<ChangeInfo> groups;

    DocumentInfoGroupList(List<ChangeInfo> groups) {
        // Keeps the caller's list itself, so getGroups returns that same list.
        this.groups = groups;
    }

    public List<ChangeInfo> getGroups() {
        return groups;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(this.groups);
    }

    protected DocumentInfoGroupList(Parcel parcel) {
        this.groups = parcel.createTypedArrayList(ChangeInfo.CREATOR);
    }
}
