// Stand-in for the PDF SDK type com.pspdfkit.framework.DocumentLoader (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.PdfDocument;
import io.reactivex.Completable;

public class DocumentLoader implements AnnotationModel<Annotation> {
    public DocumentLoader() { }
    public DocumentLoader(Object p0, Object p1, Object p2) { }
    public Completable prepareRender(PdfDocument p0, int p1) { return Completable.complete(); }
}
