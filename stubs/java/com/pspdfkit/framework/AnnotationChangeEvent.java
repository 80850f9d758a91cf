// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationChangeEvent (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class AnnotationChangeEvent implements PresenterState {
}
