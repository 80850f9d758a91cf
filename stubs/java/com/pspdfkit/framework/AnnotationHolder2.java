// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationHolder2 (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.os.Parcel;
import android.os.Parcelable;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.PdfDocument;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;

public class AnnotationHolder2 implements Parcelable {
    public static Object CREATOR;
    public AnnotationHolder2() { }
    public AnnotationHolder2(Annotation p0) { }
    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel p0, int p1) { }
    public Maybe<Annotation> getAnnotation(PdfDocument p0) { return Maybe.empty(); }
    public MaybeSource<Annotation> resolve(InternalDocument p0) { return null; }
}
