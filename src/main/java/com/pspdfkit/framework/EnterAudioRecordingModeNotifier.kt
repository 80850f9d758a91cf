/*
 * Notifies every recording-mode listener held by the holder that recording mode was entered,
 * passing the stored controller; a listener of another type makes the cast throw.
 */
package com.pspdfkit.framework

import com.pspdfkit.ui.audio.AudioModeListeners
import com.pspdfkit.ui.audio.AudioRecordingController

internal class EnterAudioRecordingModeNotifier(
    private val holder: AudioModeListenerHolder,
    private val controller: AudioRecordingController
) : Function0<Unit> {

    override fun invoke() {
        for (listener in holder.getRecordingModeListeners()) {
            (listener as AudioModeListeners.AudioRecordingModeChangeListener).onEnterAudioRecordingMode(controller)
        }
    }
}
