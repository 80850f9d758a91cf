// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationToolHost (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.Context;
import com.pspdfkit.annotations.SoundAnnotation;
import com.pspdfkit.configuration.PdfConfiguration;

public class AnnotationToolHost {
    public Object getAudioModeManager() { return null; }
    public PdfConfiguration getConfiguration() { return null; }
    public Context getContext() { return null; }
    public Object getFragment() { return null; }
    public Object getUndoRecorder() { return null; }
    public void onToolAttached(SoundAnnotationToolHandler p0) { }
    public void onToolCleared(SoundAnnotationToolHandler p0) { }
    public void onToolLongPressed(SoundAnnotationToolHandler p0) { }
    public void prepareAnnotation(SoundAnnotation p0) { }
}
