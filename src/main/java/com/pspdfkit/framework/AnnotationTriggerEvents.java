/*
 * Keeps one fixed list of seven annotation trigger events, built once when the class loads, and
 * returns that same list instance on every call.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.actions.AnnotationTriggerEvent;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class AnnotationTriggerEvents {
  private static final List<AnnotationTriggerEvent> triggerEvents =
      CollectionsKt.listOf(new AnnotationTriggerEvent[] {
          AnnotationTriggerEvent.MOUSE_UP,
          AnnotationTriggerEvent.MOUSE_DOWN, AnnotationTriggerEvent.RECEIVE_FOCUS,
          AnnotationTriggerEvent.LOOSE_FOCUS, AnnotationTriggerEvent.CURSOR_ENTERS,
          AnnotationTriggerEvent.CURSOR_EXITS, AnnotationTriggerEvent.FIELD_FORMAT});

  /**
   * Returns the shared instance rather than a copy, so every caller sees the same list.
   */
  public static final List getTriggerEvents() {
    return triggerEvents;
  }
}
