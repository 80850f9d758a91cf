// Stand-in for the PDF SDK type com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant (only what the app and the SDK copy call).
package com.pspdfkit.ui.special_mode.controller;

import android.os.Parcel;
import android.os.Parcelable;

public class AnnotationToolVariant implements Parcelable {
    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel p0, int p1) { }
    public static AnnotationToolVariant defaultVariant() { return null; }
    public static AnnotationToolVariant fromPreset(AnnotationToolVariant.Preset p0) { return null; }
    public enum Preset {
        HIGHLIGHTER, PEN, ARROW;
    }
}
