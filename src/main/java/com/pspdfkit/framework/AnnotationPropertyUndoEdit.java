/*
 * Undoes and redoes a single annotation property change. Each call casts the pending change to
 * AnnotationPropertyChange, finds the annotation through the inherited findAnnotation, and writes
 * either the old or the new value under the recorded property key. canUndo and canRedo only test
 * whether that lookup succeeds. After every write the fragment is notified of the changed
 * annotation.
 */
package com.pspdfkit.framework;

import android.util.SparseIntArray;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.undo.exceptions.RedoEditFailedException;
import com.pspdfkit.undo.exceptions.UndoEditFailedException;

public class AnnotationPropertyUndoEdit extends AnnotationEdit {

    private final PdfFragment fragment;

    public AnnotationPropertyUndoEdit(NativeAnnotationProvider nativeAnnotationProvider, SparseIntArray objectNumberMap, PdfFragment fragment, Listener.ListenerCallback<? super AnnotationPropertyChange> changeListener) {
        super(nativeAnnotationProvider, objectNumberMap, AnnotationPropertyChange.class, changeListener);
        this.fragment = fragment;
    }

    @Override
    public boolean canRedo(PendingChange pendingChange) {
        // The cast assumes the base class only passes changes of the AnnotationPropertyChange type
        // given to the constructor.
        final AnnotationPropertyChange change = (AnnotationPropertyChange) pendingChange;
        try {
            // The edit is possible as long as the annotation can still be found.
            findAnnotation(change);
            return true;
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    @Override
    public boolean canUndo(PendingChange pendingChange) {
        final AnnotationPropertyChange change = (AnnotationPropertyChange) pendingChange;
        try {
            // The edit is possible as long as the annotation can still be found.
            findAnnotation(change);
            return true;
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    @Override
    public void redo(PendingChange pendingChange) throws RedoEditFailedException {
        final AnnotationPropertyChange change = (AnnotationPropertyChange) pendingChange;
        try {
            // Redo writes newValue; undo below writes oldValue under the same key, so the two
            // calls move the property back and forth.
            applyProperty(findAnnotation(change), change.propertyKey, change.newValue);
        } catch (Exception e) {
            throw new RedoEditFailedException("Could not perform redo operation.", e);
        }
    }

    @Override
    public void undo(PendingChange pendingChange) throws UndoEditFailedException {
        final AnnotationPropertyChange change = (AnnotationPropertyChange) pendingChange;
        try {
            applyProperty(findAnnotation(change), change.propertyKey, change.oldValue);
        } catch (Exception e) {
            throw new UndoEditFailedException("Could not perform undo operation.", e);
        }
    }


    /**
     * Reads the property map, replaces the one entry, and hands the map back through
     * setProperties. The fragment is notified only after that, so it sees the updated value.
     */
    private void applyProperty(Annotation annotation, int propertyIndex, Object currentValue) {
        final PropertyMap propertyMap = annotation.getInternal().getProperties();
        propertyMap.put(propertyIndex, currentValue);
        annotation.getInternal().setProperties(propertyMap);
        fragment.notifyAnnotationHasChanged(annotation);
    }
}
