// Stand-in for the PDF SDK type com.pspdfkit.framework.AudioRecorder (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;

public class AudioRecorder {
    public AudioRecorder.Append append(int p0) { return null; }
    public AudioRecorder.Append append(Object p0) { return null; }
    public static AudioRecorder create(Annotation p0, ResultCallback p1) { return null; }
    public void startRecording() { }
    public void stopRecording() { }
    public static class Append {
        public AudioRecorder.Append append(String p0) { return null; }
    }
}
