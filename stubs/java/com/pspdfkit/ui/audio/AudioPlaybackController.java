// Stand-in for the PDF SDK type com.pspdfkit.ui.audio.AudioPlaybackController (only what the app and the SDK copy call).
package com.pspdfkit.ui.audio;

import com.pspdfkit.annotations.SoundAnnotation;

public interface AudioPlaybackController {
    default void enterAudioPlaybackMode(SoundAnnotation p0) { }
}
