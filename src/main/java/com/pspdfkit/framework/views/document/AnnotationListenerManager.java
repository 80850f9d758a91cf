/*
 * Keeps six listener lists, for selection, deselection, creation mode, creation-mode settings,
 * editing mode and annotation updates, and fans events out to them. The UI-state notify methods
 * assert that they run on the main thread and throw IllegalStateException otherwise. Created,
 * updated and removed events come from the document's annotation provider and may arrive on any
 * thread, so they are dispatched directly on the main thread or posted to a main-looper handler.
 * The manager registers itself with the current document's provider when the update list is
 * non-empty and unregisters when it is empty, re-checking on setDocument and from the update
 * list's change callback.
 */
package com.pspdfkit.framework.views.document;

import android.os.Handler;
import android.os.Looper;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.InternalAnnotationManager;
import com.pspdfkit.framework.utilities.ListenerList;
import com.pspdfkit.framework.utilities.ThreadUtils;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;
import com.pspdfkit.ui.special_mode.controller.AnnotationSelectionController;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;

/**
 * Keeps track of all annotation listeners and forwards annotation updates of the document to them.
 */
public class AnnotationListenerManager
        implements InternalAnnotationManager, AnnotationProvider.OnAnnotationUpdatedListener {

    private final ListenerList<AnnotationManager.OnAnnotationSelectedListener> selectedListeners =
            new ListenerList<>();

    private final ListenerList<AnnotationManager.OnAnnotationDeselectedListener>
            deselectedListeners = new ListenerList<>();

    private final ListenerList<AnnotationManager.OnAnnotationCreationModeChangeListener>
            creationModeListeners = new ListenerList<>();

    private final ListenerList<AnnotationManager.OnAnnotationCreationModeSettingsChangeListener>
            creationModeSettingsListeners = new ListenerList<>();

    private final ListenerList<AnnotationManager.OnAnnotationEditingModeChangeListener>
            editingModeListeners = new ListenerList<>();

    /**
     * Unlike the other lists, this one is built with a change callback. Its emptiness decides
     * whether this manager stays registered on the document's annotation provider.
     */
    private final ListenerList<AnnotationProvider.OnAnnotationUpdatedListener> updatedListeners;

    /**
     * Bound to the main looper so that provider events from background threads reach update
     * listeners on the UI thread. Its queued posts are dropped by clearListeners.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Stays null until setDocument is called. While it is null, no provider registration happens.
     */
    private PdfDocument document;

    public AnnotationListenerManager() {
        updatedListeners = new ListenerList<>(this::onUpdatedListenersChanged);
    }

    /**
     * The changed list argument is ignored, and the registration is simply recomputed from
     * updatedListeners.
     */
    private void onUpdatedListenersChanged(final ListenerList<AnnotationProvider.OnAnnotationUpdatedListener> changedList) {
        updateDocumentListener();
    }

    @Override
    public void addOnAnnotationCreationModeChangeListener(
            final AnnotationManager.OnAnnotationCreationModeChangeListener listener) {
        creationModeListeners.add(listener);
    }

    @Override
    public void addOnAnnotationCreationModeSettingsChangeListener(
            final AnnotationManager.OnAnnotationCreationModeSettingsChangeListener
                    listener) {
        creationModeSettingsListeners.add(listener);
    }

    @Override
    public void addOnAnnotationDeselectedListener(
            final AnnotationManager.OnAnnotationDeselectedListener listener) {
        deselectedListeners.add(listener);
    }

    @Override
    public void addOnAnnotationEditingModeChangeListener(
            final AnnotationManager.OnAnnotationEditingModeChangeListener listener) {
        editingModeListeners.add(listener);
    }

    @Override
    public void addOnAnnotationSelectedListener(
            final AnnotationManager.OnAnnotationSelectedListener listener) {
        selectedListeners.add(listener);
    }

    @Override
    public void addOnAnnotationUpdatedListener(AnnotationProvider.OnAnnotationUpdatedListener listener) {
        updatedListeners.add(listener);
    }

    /**
     * Listeners are called in the list's iteration order on the calling main thread. A call from
     * another thread fails before any listener runs.
     */
    public void notifyAnnotationSelected(
            Annotation annotation, boolean fromUserInteraction) {
        assertUiThread();
        for (AnnotationManager.OnAnnotationSelectedListener listener : selectedListeners) {
            listener.onAnnotationSelected(annotation, fromUserInteraction);
        }
    }

    /**
     * Like the other notify methods, this asserts the UI thread and then calls every listener of
     * its list synchronously.
     */
    public void notifyExitCreationMode(AnnotationCreationController controller) {
        assertUiThread();
        for (AnnotationManager.OnAnnotationCreationModeChangeListener listener :
                creationModeListeners) {
            listener.onExitAnnotationCreationMode(controller);
        }
    }

    public void notifyCreationModeSettingsChange(AnnotationCreationController controller) {
        assertUiThread();
        for (AnnotationManager.OnAnnotationCreationModeSettingsChangeListener listener :
                creationModeSettingsListeners) {
            listener.onAnnotationCreationModeSettingsChange(controller);
        }
    }

    /**
     * On the main thread, listeners run before this call returns. From another thread, dispatch is
     * posted and runs later on the main thread with the captured annotation, after the provider
     * call has returned.
     */
    @Override
    public void onAnnotationCreated(Annotation annotation) {
        // Can be called on a background thread.
        if (ThreadUtils.isMainThread()) {
            dispatchCreated(annotation);
        } else {
            handler.post(() -> dispatchCreated(annotation));
        }
    }

    @Override
    public void onAnnotationRemoved(Annotation annotation) {
        // Can be called on a background thread.
        if (ThreadUtils.isMainThread()) {
            dispatchRemoved(annotation);
        } else {
            handler.post(() -> dispatchRemoved(annotation));
        }
    }

    @Override
    public void onAnnotationUpdated(Annotation annotation) {
        // Can be called on a background thread.
        if (ThreadUtils.isMainThread()) {
            dispatchUpdated(annotation);
        } else {
            handler.post(() -> dispatchUpdated(annotation));
        }
    }

    @Override
    public void removeOnAnnotationCreationModeChangeListener(
            final AnnotationManager.OnAnnotationCreationModeChangeListener listener) {
        creationModeListeners.remove(listener);
    }

    @Override
    public void removeOnAnnotationCreationModeSettingsChangeListener(
            final AnnotationManager.OnAnnotationCreationModeSettingsChangeListener
                    listener) {
        creationModeSettingsListeners.remove(listener);
    }

    @Override
    public void removeOnAnnotationDeselectedListener(
            final AnnotationManager.OnAnnotationDeselectedListener listener) {
        deselectedListeners.remove(listener);
    }

    @Override
    public void removeOnAnnotationEditingModeChangeListener(
            final AnnotationManager.OnAnnotationEditingModeChangeListener listener) {
        editingModeListeners.remove(listener);
    }

    @Override
    public void removeOnAnnotationSelectedListener(
            final AnnotationManager.OnAnnotationSelectedListener listener) {
        selectedListeners.remove(listener);
    }

    @Override
    public void removeOnAnnotationUpdatedListener(AnnotationProvider.OnAnnotationUpdatedListener listener) {
        updatedListeners.remove(listener);
    }

    public void notifyAnnotationDeselected(
            Annotation annotation, boolean fromUserInteraction) {
        assertUiThread();
        for (AnnotationManager.OnAnnotationDeselectedListener listener : deselectedListeners) {
            listener.onAnnotationDeselected(annotation, fromUserInteraction);
        }
    }

    /**
     * Any listener can veto the selection. The loop stops at the first false, so later listeners
     * are not asked. For example, with three listeners where the second returns false, the third
     * is skipped and the result is false. With no listeners, selection is allowed.
     */
    public boolean prepareAnnotationSelection(
            AnnotationSelectionController controller,
            Annotation selectedAnnotation,
            boolean fromUserInteraction) {
        assertUiThread();
        for (AnnotationManager.OnAnnotationSelectedListener listener : selectedListeners) {
            if (!listener.onPrepareAnnotationSelection(
                    controller, selectedAnnotation, fromUserInteraction)) {
                return false;
            }
        }
        return true;
    }

    public void notifyEnterCreationMode(AnnotationCreationController controller) {
        assertUiThread();
        for (AnnotationManager.OnAnnotationCreationModeChangeListener listener :
                creationModeListeners) {
            listener.onEnterAnnotationCreationMode(controller);
        }
    }

    public void notifyExitEditingMode(AnnotationEditingController controller) {
        assertUiThread();
        for (AnnotationManager.OnAnnotationEditingModeChangeListener listener : editingModeListeners) {
            listener.onExitAnnotationEditingMode(controller);
        }
    }

    public void notifyChangeCreationMode(AnnotationCreationController controller) {
        assertUiThread();
        for (AnnotationManager.OnAnnotationCreationModeChangeListener listener :
                creationModeListeners) {
            listener.onChangeAnnotationCreationMode(controller);
        }
    }

    /**
     * For example, setDocument with no update listeners leaves the manager unregistered. Adding
     * the first listener fires the change callback, which registers the manager on the provider.
     */
    private void updateDocumentListener() {
        if (document == null) {
            // No document has been set yet.
            return;
        }

        if (updatedListeners.isEmpty()) {
            document.getAnnotationProvider().removeOnAnnotationUpdatedListener(this);
        } else {
            document.getAnnotationProvider().addOnAnnotationUpdatedListener(this);
        }
    }

    public void notifyEnterEditingMode(AnnotationEditingController controller) {
        assertUiThread();
        for (AnnotationManager.OnAnnotationEditingModeChangeListener listener :
                editingModeListeners) {
            listener.onEnterAnnotationEditingMode(controller);
        }
    }

    public void notifyChangeEditingMode(AnnotationEditingController controller) {
        assertUiThread();
        for (AnnotationManager.OnAnnotationEditingModeChangeListener listener : editingModeListeners) {
            listener.onChangeAnnotationEditingMode(controller);
        }
    }

    /**
     * Shared guard for the UI-state notifications, with a single message for every failing call.
     */
    private void assertUiThread() {
        ThreadUtils.assertMainThread("Annotation listeners touched on non ui thread.");
    }

    /**
     * The three dispatch methods do not assert the thread, but every call in this class reaches
     * them either on the main thread or through the main-looper handler.
     */
    private void dispatchRemoved(Annotation annotation) {
        for (AnnotationProvider.OnAnnotationUpdatedListener listener : updatedListeners) {
            listener.onAnnotationRemoved(annotation);
        }
    }

    private void dispatchUpdated(Annotation annotation) {
        for (AnnotationProvider.OnAnnotationUpdatedListener listener : updatedListeners) {
            listener.onAnnotationUpdated(annotation);
        }
    }

    private void dispatchCreated(Annotation annotation) {
        for (AnnotationProvider.OnAnnotationUpdatedListener listener : updatedListeners) {
            listener.onAnnotationCreated(annotation);
        }
    }

    /**
     * The old document is unregistered only when it differs from the new one, and passing the same
     * document just re-evaluates registration. Passing null unregisters from the old document,
     * after which updateDocumentListener returns early.
     */
    public void setDocument(final PdfDocument newDocument) {
        if (document != null && document != newDocument) {
            document.getAnnotationProvider().removeOnAnnotationUpdatedListener(this);
        }
        document = newDocument;
        updateDocumentListener();
    }

    /**
     * Removing every pending handler post means events queued before the clear are not delivered
     * later to listeners added afterwards.
     */
    public void clearListeners() {
        updatedListeners.clear();
        creationModeListeners.clear();
        creationModeSettingsListeners.clear();
        editingModeListeners.clear();
        selectedListeners.clear();
        deselectedListeners.clear();

        handler.removeCallbacksAndMessages(null);
    }
}
