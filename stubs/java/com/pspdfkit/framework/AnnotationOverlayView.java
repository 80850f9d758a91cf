// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationOverlayView (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;
import java.util.List;

public class AnnotationOverlayView extends View implements AnnotationModel<Annotation> {
    public InputHandler inputHandler;
    public interface InputHandler { void finish(); }
    public AnnotationOverlayView() { super((Context) null); }
    public AnnotationOverlayView(Context p0, List<Object> p1, PdfConfiguration p2) { super(p0); }
    public void applyMatrix(Matrix p0, float p1) { }
    public boolean isInteractive() { return false; }
    public void recycle() { }
    public void refreshState() { }
    public void resetInteraction() { }
    public void syncLayoutParams() { }
}
