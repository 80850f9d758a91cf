// Stand-in for the PDF SDK type com.pspdfkit.framework.AudioRecordingManager (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class AudioRecordingManager {
    public static Object getPlaybackController(AudioRecordingManager p0) { return null; }
}
