package com.pspdfkit.framework;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.framework.utilities.ListenerList;

/** Notifies currently listening AnnotationCallbacks when the state of the annotation has changed. */
public class AnnotationNotifier<T extends Annotation> {

  /**
   * The listeners are one-shot. They are dropped after each notifyListeners() call.
   */
  @NonNull private final ListenerList<AnnotationModel.AnnotationCallback<T>> listeners = new ListenerList<>();
  @NonNull private final AnnotationModel<T> source;

  public AnnotationNotifier(@NonNull AnnotationModel<T> source) {
    this.source = source;
  }

  /** Registers a listener to get notified when annotation changes. */
  public void addListener(AnnotationModel.AnnotationCallback<T> listener) {
    listeners.add(listener);
  }

  /** Notifies listeners that current annotation has changed and clears saved listeners. */
  public void notifyListeners() {
    for (AnnotationModel.AnnotationCallback<T> listener : listeners) {
      // Each callback receives the source model, not the annotation itself.
      listener.onAnnotationChanged(source);
    }
    // After the loop the list is cleared, so a listener must register again to hear the next
    // change.
    listeners.clear();
  }

  /** Clears all saved listeners. */
  public void clearListeners() {
    listeners.clear();
  }
}
