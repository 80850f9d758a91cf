// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationToolHost (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.Context;
import com.pspdfkit.annotations.SoundAnnotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.audio.AudioModeManager;

public class AnnotationToolHost {
    public AudioModeManager getAudioModeManager() { return null; }
    public PdfConfiguration getConfiguration() { return null; }
    public Context getContext() { return null; }
    public PdfFragment getFragment() { return null; }
    public AnnotationToolHost.UndoRecorder getUndoRecorder() { return null; }
    public void onToolAttached(SoundAnnotationToolHandler p0) { }
    public void onToolCleared(SoundAnnotationToolHandler p0) { }
    public void onToolLongPressed(SoundAnnotationToolHandler p0) { }
    public void prepareAnnotation(SoundAnnotation p0) { }
    public static class UndoRecorder {
        public Object record(Object p0) { return null; }
    }
}
