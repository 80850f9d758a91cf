// Stand-in for the PDF SDK type com.pspdfkit.framework.SoundViewFactory (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class SoundViewFactory implements ViewPool.Factory<SoundAnnotationView> {
    public SoundViewFactory(AnnotationViewManager p0) { }
    public SoundAnnotationView create() { return null; }
}
