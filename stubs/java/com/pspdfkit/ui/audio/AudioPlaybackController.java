// Stand-in for the PDF SDK type com.pspdfkit.ui.audio.AudioPlaybackController (only what the app and the SDK copy call).
package com.pspdfkit.ui.audio;

public class AudioPlaybackController {
}
