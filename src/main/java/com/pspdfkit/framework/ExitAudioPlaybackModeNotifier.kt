/*
 * Notifies every playback-mode listener held by the holder that playback mode was exited, passing
 * the stored controller; a listener of another type makes the cast throw.
 */
package com.pspdfkit.framework

import com.pspdfkit.ui.audio.AudioModeListeners
import com.pspdfkit.ui.audio.AudioPlaybackController

internal class ExitAudioPlaybackModeNotifier(
    private val holder: AudioModeListenerHolder,
    private val controller: AudioPlaybackController
) : Function0<Unit> {

    override fun invoke() {
        for (listener in holder.getPlaybackModeListeners()) {
            (listener as AudioModeListeners.AudioPlaybackModeChangeListener).onExitAudioPlaybackMode(controller)
        }
    }
}
