// Stand-in for the PDF SDK type com.pspdfkit.framework.AudioModeListenerHolder (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class AudioModeListenerHolder {
    public static Object getAudioPlaybackModeChangeListeners(Object p0) { return null; }
}
