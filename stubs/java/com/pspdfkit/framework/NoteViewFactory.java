// Stand-in for the PDF SDK type com.pspdfkit.framework.NoteViewFactory (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class NoteViewFactory implements ViewPool.Factory<NoteAnnotationView> {
    public NoteViewFactory(AnnotationViewManager p0) { }
    public NoteAnnotationView create() { return null; }
}
