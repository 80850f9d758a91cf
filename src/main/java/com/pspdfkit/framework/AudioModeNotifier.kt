/*
 * Callback that tells each audio playback mode listener registered for the owner that playback
 * mode was entered with this controller.
 */
package com.pspdfkit.framework

import com.pspdfkit.ui.audio.AudioPlaybackController

internal class AudioModeNotifier(private val owner: AudioModeListenerHolder,
                                 private val controller: AudioPlaybackController) : () -> Unit {
    override fun invoke() {
        AudioModeListenerHolder.getAudioPlaybackModeChangeListeners(owner).forEach { listener ->
            listener.onEnterAudioPlaybackMode(controller)
        }
    }
}
