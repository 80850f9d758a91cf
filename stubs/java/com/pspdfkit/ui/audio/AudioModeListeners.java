// Stand-in for the PDF SDK type com.pspdfkit.ui.audio.AudioModeListeners (only what the app and the SDK copy call).
package com.pspdfkit.ui.audio;

public class AudioModeListeners {
    public interface AudioPlaybackModeChangeListener {
        void onChangeAudioPlaybackMode(AudioPlaybackController p0);
        void onEnterAudioPlaybackMode(AudioPlaybackController p0);
        void onExitAudioPlaybackMode(AudioPlaybackController p0);
    }
    public interface AudioRecordingModeChangeListener {
        void onChangeAudioRecordingMode(AudioRecordingController p0);
        void onEnterAudioRecordingMode(AudioRecordingController p0);
        void onExitAudioRecordingMode(AudioRecordingController p0);
    }
}
