// Stand-in for the PDF SDK type com.pspdfkit.framework.views.page.DragListener (only what the app and the SDK copy call).
package com.pspdfkit.framework.views.page;

import android.content.Context;
import android.view.View;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.framework.AnnotationModel;
import java.util.Collections;
import java.util.List;

/**
 * Lookups here return null, false or an empty list, awaitPendingUpdates completes at once, and all
 * other methods do nothing.
 */
public class DragListener extends View {
    public DragListener() { super((Context) null); }
    public DragListener(PageLayout p0, PageAnnotationManager p1) { super((Context) null); }
    public void addAnnotation(Annotation p0) { }
    public void addAnnotations(List<Annotation> p0, boolean p1) { }
    public io.reactivex.Completable awaitPendingUpdates() { return io.reactivex.Completable.complete(); }
    public AnnotationModel findView(Annotation p0) { return null; }
    public List<Annotation> getAnnotations() { return Collections.emptyList(); }
    public AnnotationModel obtainView(Annotation p0) { return null; }
    public void onUpdatesFinished() { }
    public void recycle() { }
    public boolean releaseView(AnnotationModel p0) { return false; }
    public void removeAnnotation(Annotation p0) { }
    public void removeAnnotations(List<Annotation> p0, boolean p1) { }
    public void setAnnotations(List<Annotation> p0, boolean p1) { }
    public void updateAnnotation(Annotation p0, boolean p1) { }
}
