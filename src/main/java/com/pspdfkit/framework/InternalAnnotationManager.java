/*
 * Internal annotation manager type extending AnnotationManager without new members.
 */
package com.pspdfkit.framework;

import com.pspdfkit.ui.special_mode.manager.AnnotationManager;

public interface InternalAnnotationManager extends AnnotationManager {

}
