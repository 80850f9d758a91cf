// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationHolder2 (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.os.Parcel;
import android.os.Parcelable;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.PdfDocument;
import io.reactivex.Maybe;

public class AnnotationHolder2 implements Parcelable {
    public static final Parcelable.Creator<AnnotationHolder2> CREATOR = new Parcelable.Creator<AnnotationHolder2>() {
        @Override public AnnotationHolder2 createFromParcel(Parcel in) { return new AnnotationHolder2(); }
        @Override public AnnotationHolder2[] newArray(int size) { return new AnnotationHolder2[size]; }
    };
    public AnnotationHolder2() { }
    public AnnotationHolder2(Annotation p0) { }
    @Override public int describeContents() { return 0; }
    /**
     * Writes nothing and CREATOR reads nothing, so unparceling loses the annotation that
     * Parcelable expects restored.
     */
    @Override public void writeToParcel(Parcel p0, int p1) { }
    public Maybe<Annotation> getAnnotation(PdfDocument p0) { return Maybe.empty(); }
    public Maybe<Annotation> resolve(InternalDocument p0) { return Maybe.empty(); }
}
