// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationContentView (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;

public class AnnotationContentView extends View {
    public AnnotationContentView() { super((Context) null); }
    public AnnotationContentView(Context p0, PdfDocument p1, PdfConfiguration p2) { super(p0); }
    public void addListener(AnnotationModel.AnnotationCallback<FreeTextAnnotation> p0) { }
    public void applyMatrix(Matrix p0, float p1) { }
    public boolean applyPendingChanges() { return false; }
    public void endEditing() { }
    public FreeTextAnnotation getAnnotation() { return null; }
    public int getAnnotationBackgroundColor() { return 0; }
    public boolean hasEdits() { return false; }
    public boolean isEditing() { return false; }
    public boolean isRectVisible(RectF p0) { return false; }
    public void recycle() { }
    public void refreshState() { }
    public void setAnnotation(FreeTextAnnotation p0) { }
    public void setDrawBackground(boolean p0) { }
    public void setUseAlpha(boolean p0) { }
    public void syncLayoutParams() { }
    public boolean updateVisibility(boolean p0) { return false; }
}
