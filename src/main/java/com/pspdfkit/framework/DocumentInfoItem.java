/*
 * Holds one labelled document-info entry and parcels it field by field. Keyword values are
 * normalized whenever they pass through setValue, while parcelling restores the value exactly as
 * it was written.
 */
package com.pspdfkit.framework;

import android.os.Parcel;
import android.os.Parcelable;

public class DocumentInfoItem implements Parcelable {
    private final DocumentInfoType type;
    private final String key;
    private String value;
    private final boolean editable;

    public static final Creator<DocumentInfoItem> CREATOR = new ParcelStateCreator();

    public DocumentInfoItem(DocumentInfoType type, String key, String value, boolean editable) {
        this.type = type;
        this.key = key;
        // Goes through setValue so keyword normalization applies here too; type is assigned first
        // because setValue reads it.
        setValue(value);
        this.editable = editable;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public DocumentInfoType getType() {
        return type;
    }

    public boolean isEditable() {
        return editable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as -1, because ordinal() can only be read from a non-null type;
        // the Parcel constructor maps -1 back to null.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.key);
        dest.writeString(this.value);
        dest.writeByte(this.editable ? (byte) 1 : (byte) 0);
    }

    public enum DocumentInfoType {
        TITLE,
        AUTHOR,
        SUBJECT,
        KEYWORDS,
        CREATOR,
        PRODUCER,
        CREATION_DATE,
        MODIFICATION_DATE,
        NUMBER_OF_PAGES,
        FILE_SIZE,
        FILE_PATH,
        SIGNING_STATUS,
        PASSWORD,
        PERMISSIONS,
        CUSTOM
    }

    public void setValue(String value) {
        // For KEYWORDS every comma and its surrounding whitespace become ", ", so "a ,b,  c" turns
        // into "a, b, c"; the value must then be non-null or replaceAll throws a
        // NullPointerException.
        this.value = type == DocumentInfoType.KEYWORDS ? value.replaceAll("\\s*,\\s*", ", ") : value;
    }

    protected DocumentInfoItem(Parcel in) {
        int tmpType = in.readInt();
        // Fields are read in the same order writeToParcel wrote them, and the ordinal indexes back
        // into values().
        this.type = tmpType == -1 ? null : DocumentInfoType.values()[tmpType];
        this.key = in.readString();
        // Assigned directly rather than through setValue, so a keyword string comes back exactly
        // as it was parcelled.
        this.value = in.readString();
        this.editable = in.readByte() != 0;
    }
}
