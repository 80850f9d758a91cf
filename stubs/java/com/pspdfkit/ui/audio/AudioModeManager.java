// Stand-in for the PDF SDK type com.pspdfkit.ui.audio.AudioModeManager (only what the app and the SDK copy call).
package com.pspdfkit.ui.audio;

import com.pspdfkit.annotations.SoundAnnotation;

public class AudioModeManager {
    public boolean canPlay(SoundAnnotation p0) { return false; }
    public boolean canRecord(SoundAnnotation p0) { return false; }
    public void enterAudioPlaybackMode(SoundAnnotation p0) { }
    public void enterAudioRecordingMode(SoundAnnotation p0) { }
}
