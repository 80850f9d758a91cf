// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationChangeTarget (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class AnnotationChangeTarget implements PresenterView {
    public enum Action2 {
        UNDO, REDO, DELETE;
    }
}
