// Stand-in for the PDF SDK type com.pspdfkit.ui.special_mode.manager.AnnotationManager (only what the app and the SDK copy call).
package com.pspdfkit.ui.special_mode.manager;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;
import com.pspdfkit.ui.special_mode.controller.AnnotationSelectionController;

public interface AnnotationManager {
    void addOnAnnotationCreationModeChangeListener(AnnotationManager.OnAnnotationCreationModeChangeListener p0);
    void addOnAnnotationCreationModeSettingsChangeListener(AnnotationManager.OnAnnotationCreationModeSettingsChangeListener p0);
    void addOnAnnotationDeselectedListener(AnnotationManager.OnAnnotationDeselectedListener p0);
    void addOnAnnotationEditingModeChangeListener(AnnotationManager.OnAnnotationEditingModeChangeListener p0);
    void addOnAnnotationSelectedListener(AnnotationManager.OnAnnotationSelectedListener p0);
    void addOnAnnotationUpdatedListener(com.pspdfkit.annotations.AnnotationProvider.OnAnnotationUpdatedListener p0);
    void removeOnAnnotationUpdatedListener(com.pspdfkit.annotations.AnnotationProvider.OnAnnotationUpdatedListener p0);
    void removeOnAnnotationCreationModeChangeListener(AnnotationManager.OnAnnotationCreationModeChangeListener p0);
    void removeOnAnnotationCreationModeSettingsChangeListener(AnnotationManager.OnAnnotationCreationModeSettingsChangeListener p0);
    void removeOnAnnotationDeselectedListener(AnnotationManager.OnAnnotationDeselectedListener p0);
    void removeOnAnnotationEditingModeChangeListener(AnnotationManager.OnAnnotationEditingModeChangeListener p0);
    void removeOnAnnotationSelectedListener(AnnotationManager.OnAnnotationSelectedListener p0);
    public interface OnAnnotationCreationModeChangeListener {
        void onChangeAnnotationCreationMode(AnnotationCreationController p0);
        void onEnterAnnotationCreationMode(AnnotationCreationController p0);
        void onExitAnnotationCreationMode(AnnotationCreationController p0);
    }
    /**
     * These listeners are classes with empty methods in this stub. The SDK declares them as
     * interfaces, so the app has to implement every method.
     */
    public static class OnAnnotationCreationModeSettingsChangeListener {
        public void onAnnotationCreationModeSettingsChange(AnnotationCreationController p0) { }
    }
    public static class OnAnnotationDeselectedListener {
        public void onAnnotationDeselected(Annotation p0, boolean p1) { }
    }
    public static class OnAnnotationEditingModeChangeListener {
        public void onChangeAnnotationEditingMode(AnnotationEditingController p0) { }
        public void onEnterAnnotationEditingMode(AnnotationEditingController p0) { }
        public void onExitAnnotationEditingMode(AnnotationEditingController p0) { }
    }
    /**
     * onPrepareAnnotationSelection returns false by default here. In the SDK the app implements
     * it, and returning false stops the annotation from being selected.
     */
    public static class OnAnnotationSelectedListener {
        public void onAnnotationSelected(Annotation p0, boolean p1) { }
        public boolean onPrepareAnnotationSelection(AnnotationSelectionController p0, Annotation p1, boolean p2) { return false; }
    }
}
