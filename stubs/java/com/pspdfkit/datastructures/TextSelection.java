// Stand-in for the PDF SDK type com.pspdfkit.datastructures.TextSelection (only what the app and the SDK copy call).
package com.pspdfkit.datastructures;

import android.os.Parcel;
import android.os.Parcelable;

public class TextSelection implements Parcelable {
    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel p0, int p1) { }
}
