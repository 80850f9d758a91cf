// Stand-in for the PDF SDK type com.pspdfkit.framework.AudioModeListenerHolder (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.ui.audio.AudioModeListeners;
import java.util.Collections;
import java.util.List;

public class AudioModeListenerHolder {
    public static List<AudioModeListeners.AudioPlaybackModeChangeListener> getAudioPlaybackModeChangeListeners(AudioModeListenerHolder p0) { return Collections.emptyList(); }
    public List<AudioModeListeners.AudioPlaybackModeChangeListener> getListeners() { return Collections.emptyList(); }
    public List<Object> getPlaybackModeListeners() { return Collections.emptyList(); }
    public List<Object> getRecordingModeListeners() { return Collections.emptyList(); }
}
