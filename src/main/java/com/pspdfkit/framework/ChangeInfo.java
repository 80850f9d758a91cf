/*
 * Holds one change entry (its kind, label, count and list of document-info items) so Android can
 * pass it between components as a Parcelable. writeToParcel and the protected Parcel constructor
 * must handle the fields in the same order: type, label, count, items. Only the count can be
 * changed after construction, and the type is fixed.
 */
package com.pspdfkit.framework;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChangeInfo implements Parcelable {
    public static final Parcelable.Creator<ChangeInfo> CREATOR = new DocumentInfoGroupCreator();
    private int count;
    private List<DocumentInfoItem> items;
    private String label;
    private final ChangeType type;

    public enum ChangeType {
        CONTENT,
        CHANGES,
        SIZE
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public ChangeInfo(ChangeType changeType, String label, int count, List<DocumentInfoItem> items) {
        this.type = changeType;
        this.label = label;
        this.count = count;
        this.items = items;
    }

    public int getCount() {
        return this.count;
    }

    public List<DocumentInfoItem> getItems() {
        return this.items;
    }

    public String getLabel() {
        return this.label;
    }

    public ChangeType getType() {
        return this.type;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        ChangeType changeType = this.type;
        // A null type is written as -1 and any other type as its enum ordinal. For example, SIZE
        // is written as 2 and read back as values()[2], so reordering the enum constants changes
        // what parceled values map to.
        dest.writeInt(changeType == null ? -1 : changeType.ordinal());
        dest.writeString(this.label);
        dest.writeInt(this.count);
        dest.writeTypedList(this.items);
    }

    public void setCount(int count) {
        this.count = count;
    }

    protected ChangeInfo(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : ChangeType.values()[tmpType];
        this.label = in.readString();
        this.count = in.readInt();
        this.items = in.createTypedArrayList(DocumentInfoItem.CREATOR);
    }
}
