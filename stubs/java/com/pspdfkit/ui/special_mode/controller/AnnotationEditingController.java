// Stand-in for the PDF SDK type com.pspdfkit.ui.special_mode.controller.AnnotationEditingController (only what the app and the SDK copy call).
package com.pspdfkit.ui.special_mode.controller;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;

/**
 * Declares the annotation editing calls only as abstract methods, so an implementer must supply
 * all of them.
 */
public interface AnnotationEditingController {
    void bindAnnotationInspectorController(AnnotationInspectorController p0);
    void deleteCurrentlySelectedAnnotation();
    void enterAudioPlaybackMode();
    void enterAudioRecordingMode();
    AnnotationManager getAnnotationManager();
    PdfConfiguration getConfiguration();
    Annotation getCurrentlySelectedAnnotation();
    PdfFragment getFragment();
    void saveCurrentlySelectedAnnotation();
    boolean shouldDisplayPicker();
    boolean shouldDisplayPlayAudioButton();
    boolean shouldDisplayRecordAudioButton();
    void showAnnotationEditor(Annotation p0);
    void startRecording();
    void stopRecording();
    void toggleAnnotationInspector();
    void unbindAnnotationInspectorController();
}
