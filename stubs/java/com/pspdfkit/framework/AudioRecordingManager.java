// Stand-in for the PDF SDK type com.pspdfkit.framework.AudioRecordingManager (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.SoundAnnotation;
import com.pspdfkit.ui.audio.AudioPlaybackController;
import java.util.Collections;
import java.util.List;

/**
 * Keeps no listeners: the list is always empty and the playback controller null.
 */
public class AudioRecordingManager {
    public List<AudioRecordingManager.Listener> getListeners() { return Collections.emptyList(); }
    public static AudioPlaybackController getPlaybackController(Object p0) { return null; }
    public interface Listener {
        void onReady(AudioRecordingManager p0);
        void onRecord(AudioRecordingManager p0);
        void onSave(AudioRecordingManager p0);
        void onStop(AudioRecordingManager p0);
    }
    public static class PlaybackController {
        public Object enterAudioPlaybackMode(SoundAnnotation p0) { return null; }
    }
}
