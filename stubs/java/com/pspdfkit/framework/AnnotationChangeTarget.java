// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationChangeTarget (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class AnnotationChangeTarget {
    public static class Action2 {
        public static AnnotationChangeTarget.Action2 DELETE;
        public static AnnotationChangeTarget.Action2 REDO;
        public static AnnotationChangeTarget.Action2 UNDO;
    }
}
