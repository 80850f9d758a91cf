// Stand-in for the PDF SDK type com.pspdfkit.ui.audio.AudioModeListeners (only what the app and the SDK copy call).
package com.pspdfkit.ui.audio;

public class AudioModeListeners {
    public static class AudioPlaybackModeChangeListener {
    }
    public static class AudioRecordingModeChangeListener {
    }
}
