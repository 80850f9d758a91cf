// Stand-in for the PDF SDK type com.pspdfkit.annotations.AnnotationProvider (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

import com.pspdfkit.framework.views.document.AnnotationListenerManager;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;
import io.reactivex.Observable;
import java.util.EnumSet;

public interface AnnotationProvider {
    EnumSet<AnnotationType> ALL_ANNOTATION_TYPES = null;
    default Object addOnAnnotationUpdatedListener(AnnotationListenerManager p0) { return null; }
    default Observable<Annotation> getAllAnnotationsOfType(EnumSet<AnnotationType> p0) { return Observable.empty(); }
    default Annotation getAnnotation(Object p0, int p1) { return null; }
    default void removeAnnotationFromPage(Annotation p0) { }
    default Object removeOnAnnotationUpdatedListener(AnnotationListenerManager p0) { return null; }
    public interface OnAnnotationUpdatedListener {
        default void addOnAnnotationCreationModeChangeListener(AnnotationManager.OnAnnotationCreationModeChangeListener p0) { }
        default void addOnAnnotationCreationModeSettingsChangeListener(AnnotationManager.OnAnnotationCreationModeSettingsChangeListener p0) { }
        default void addOnAnnotationDeselectedListener(AnnotationManager.OnAnnotationDeselectedListener p0) { }
        default void addOnAnnotationEditingModeChangeListener(AnnotationManager.OnAnnotationEditingModeChangeListener p0) { }
        default void addOnAnnotationSelectedListener(AnnotationManager.OnAnnotationSelectedListener p0) { }
        default void addOnAnnotationUpdatedListener(AnnotationProvider.OnAnnotationUpdatedListener p0) { }
        default void onAnnotationCreated(Annotation p0) { }
        default void onAnnotationRemoved(Annotation p0) { }
        default void onAnnotationUpdated(Annotation p0) { }
        default void removeOnAnnotationCreationModeChangeListener(AnnotationManager.OnAnnotationCreationModeChangeListener p0) { }
        default void removeOnAnnotationCreationModeSettingsChangeListener(AnnotationManager.OnAnnotationCreationModeSettingsChangeListener p0) { }
        default void removeOnAnnotationDeselectedListener(AnnotationManager.OnAnnotationDeselectedListener p0) { }
        default void removeOnAnnotationEditingModeChangeListener(AnnotationManager.OnAnnotationEditingModeChangeListener p0) { }
        default void removeOnAnnotationSelectedListener(AnnotationManager.OnAnnotationSelectedListener p0) { }
        default void removeOnAnnotationUpdatedListener(AnnotationProvider.OnAnnotationUpdatedListener p0) { }
    }
}
