/*
 * When invoked, tells every listener in the owner's list about the audio playback mode change and
 * passes each one the stored controller.
 */
package com.pspdfkit.framework

import com.pspdfkit.ui.audio.AudioPlaybackController

internal class AudioPlaybackModeNotifier(private val owner: AudioModeListenerHolder, private val playbackController: AudioPlaybackController) : Function0<Unit> {
    override fun invoke() {
        for (listener in owner.listeners) {
            listener.onChangeAudioPlaybackMode(playbackController)
        }
    }
}
