package com.pspdfkit.framework

import com.pspdfkit.ui.audio.AudioModeListeners
import com.pspdfkit.ui.audio.AudioRecordingController

/**
 * Lambda that calls the exit audio recording mode callback of all registered listeners.
 */
internal class ExitAudioRecordingModeAction(private val registry: AudioModeListenerHolder, private val controller: AudioRecordingController) : () -> Unit {
    override fun invoke() {
        // Every listener is cast. A registered listener of another type throws ClassCastException.
        registry.listeners.forEach { (it as AudioModeListeners.AudioRecordingModeChangeListener).onExitAudioRecordingMode(controller) }
    }
}
