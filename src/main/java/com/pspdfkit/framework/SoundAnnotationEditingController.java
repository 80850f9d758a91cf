/*
 * Serves as the editing controller while an annotation is selected. It tracks the selection and
 * reports enter, change and exit of editing mode to the annotation manager. Play, record, delete
 * and save requests go to the audio mode manager, a per-selection AudioRecorder or the fragment's
 * document. The inspectorDisplayPending flag ties shouldDisplayPicker to the next
 * bindAnnotationInspectorController call. The action methods do nothing until
 * setSelectedAnnotation has supplied an annotation; the sound-specific ones act only on a
 * SoundAnnotation.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.SoundAnnotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.views.document.AnnotationEditorHandler;
import com.pspdfkit.framework.views.document.AnnotationListenerManager;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.audio.AudioModeManager;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;
import com.pspdfkit.ui.special_mode.controller.AnnotationInspectorController;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;

public class SoundAnnotationEditingController extends InteractionMode implements AnnotationEditingController {
    private final PdfFragment fragment;
    private final InternalAnnotationManager annotationManager;
    private final AnnotationEditorHandler documentEditorHost;
    private final AudioModeManager audioModeManager;

    /**
     * Null means nothing is selected; setSelectedAnnotation uses that to choose between the enter
     * and change notifications.
     */
    private Annotation selectedAnnotation;
    private PdfConfiguration configuration;
    private AnnotationInspectorController inspectorController;
    private AudioRecorder audioRecorder;

    /**
     * Set when a picker was wanted with no inspector bound, or when an already bound inspector
     * gets replaced; cleared by the next bind, which then fires a change notification.
     */
    private boolean inspectorDisplayPending;

    public SoundAnnotationEditingController(InternalAnnotationManager annotationManager,
                                            AnnotationEditorHandler documentEditorHost,
                                            AudioModeManager audioModeManager,
                                            PdfFragment fragment,
                                            ResultCallback resultCallback) {
        super(fragment.requireContext(), fragment, resultCallback);
        this.fragment = fragment;
        this.annotationManager = annotationManager;
        this.documentEditorHost = documentEditorHost;
        this.audioModeManager = audioModeManager;
        this.configuration = fragment.getConfiguration();
    }

    /**
     * Selecting A sends enter, then selecting B sends change, then null sends exit. The field is
     * updated before enter and change are sent, so listeners see the new annotation. On exit it is
     * cleared only after the notification, so listeners still see the old one. A new AudioRecorder
     * is created for every non-null selection and dropped on null.
     */
    public void setSelectedAnnotation(Annotation selectedAnnotation) {
        if (selectedAnnotation == null) {
            ((AnnotationListenerManager) annotationManager).notifyExitEditingMode(this);
            this.selectedAnnotation = null;
            audioRecorder = null;
        } else {
            audioRecorder = AudioRecorder.create(selectedAnnotation, presenter);
            if (this.selectedAnnotation == null) {
                this.selectedAnnotation = selectedAnnotation;
                ((AnnotationListenerManager) annotationManager).notifyEnterEditingMode(this);
            } else {
                this.selectedAnnotation = selectedAnnotation;
                ((AnnotationListenerManager) annotationManager).notifyChangeEditingMode(this);
            }
        }
    }

    @Override
    public void bindAnnotationInspectorController(AnnotationInspectorController inspectorController) {
        // Replacing an existing inspector counts as a pending display, so the new inspector is
        // told to refresh.
        if (this.inspectorController != null) {
            inspectorDisplayPending = true;
        }

        this.inspectorController = inspectorController;

        if (inspectorDisplayPending) {
            inspectorDisplayPending = false;
            ((AnnotationListenerManager) annotationManager).notifyChangeEditingMode(this);
        }
    }

    /**
     * Returns silently with no selection, a detached fragment or no loaded document. The removal
     * is passed to presenter.onResult before the annotation leaves its page, then the fragment is
     * told about the change and an analytics event is sent. The selected annotation stays in the
     * field afterwards.
     */
    @Override
    public void deleteCurrentlySelectedAnnotation() {
        if (selectedAnnotation == null) {
            return;
        }

        // Skip if the fragment is detached.
        if (fragment.getActivity() == null) {
            return;
        }

        PdfDocument document = fragment.getDocument();
        if (document == null) {
            return;
        }

        AnnotationProvider annotationProvider = document.getAnnotationProvider();

        // Record the removal before it happens.
        presenter.onResult(AnnotationChange.removed(selectedAnnotation));
        annotationProvider.removeAnnotationFromPage(selectedAnnotation);
        fragment.notifyAnnotationHasChanged(selectedAnnotation);

        Modules.getAnalytics().event("delete_annotation")
                .addAnnotationData(selectedAnnotation)
                .send();
    }

    @Override
    public void enterAudioPlaybackMode() {
        if (selectedAnnotation instanceof SoundAnnotation) {
            audioModeManager.enterAudioPlaybackMode((SoundAnnotation) selectedAnnotation);
        }
    }

    @Override
    public void enterAudioRecordingMode() {
        if (selectedAnnotation instanceof SoundAnnotation) {
            audioModeManager.enterAudioRecordingMode((SoundAnnotation) selectedAnnotation);
        }
    }

    @Override
    public AnnotationManager getAnnotationManager() {
        return annotationManager;
    }

    @Override
    public PdfConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public Annotation getCurrentlySelectedAnnotation() {
        return selectedAnnotation;
    }

    @Override
    public PdfFragment getFragment() {
        return fragment;
    }

    /**
     * Pushes the annotation's current properties to its native object if it is attached, then lets
     * the fragment refresh its views.
     */
    @Override
    public void saveCurrentlySelectedAnnotation() {
        if (selectedAnnotation == null) {
            return;
        }

        // Skip if the fragment is detached.
        if (fragment.getActivity() == null) {
            return;
        }

        selectedAnnotation.getInternal().synchronizeToNativeObjectIfAttached();
        fragment.notifyAnnotationHasChanged(selectedAnnotation);
    }

    /**
     * Querying with no inspector bound also sets the pending flag, so a later
     * bindAnnotationInspectorController triggers a change notification and the picker can be shown
     * then.
     */
    @Override
    public boolean shouldDisplayPicker() {
        if (this.selectedAnnotation == null) {
            return false;
        }

        if (this.inspectorController == null) {
            // There is currently no UI present
            this.inspectorDisplayPending = true;
            return false;
        }

        // We have UI so we can display something if we have a controller.
        return this.inspectorController.hasAnnotationInspector();
    }

    /**
     * False for a missing or non-sound selection; otherwise the audio mode manager decides.
     */
    @Override
    public boolean shouldDisplayPlayAudioButton() {
        if (selectedAnnotation instanceof SoundAnnotation) {
            return audioModeManager.canPlay((SoundAnnotation) selectedAnnotation);
        } else {
            return false;
        }
    }

    @Override
    public boolean shouldDisplayRecordAudioButton() {
        if (selectedAnnotation instanceof SoundAnnotation) {
            return audioModeManager.canRecord((SoundAnnotation) selectedAnnotation);
        } else {
            return false;
        }
    }

    @Override
    public void showAnnotationEditor(Annotation annotation) {
        documentEditorHost.showAnnotationEditor(annotation, false);
    }

    /**
     * A no-op without a selection, because audioRecorder is null then.
     */
    @Override
    public void startRecording() {
        if (audioRecorder != null) {
            audioRecorder.startRecording();
        }
    }

    @Override
    public void stopRecording() {
        if (audioRecorder != null) {
            audioRecorder.stopRecording();
        }
    }

    /**
     * Does nothing until an inspector is bound; passes true through to the inspector's toggle.
     */
    @Override
    public void toggleAnnotationInspector() {
        if (inspectorController == null) {
            return;
        }
        inspectorController.toggleAnnotationInspector(true);
    }

    /**
     * The pending flag is left as is, so a display requested while unbound still fires on the next
     * bind.
     */
    @Override
    public void unbindAnnotationInspectorController() {
        inspectorController = null;
    }
}
