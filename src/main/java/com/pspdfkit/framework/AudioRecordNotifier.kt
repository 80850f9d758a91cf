/*
 * Calls onRecord on each listener of the recording manager, passing that manager.
 */
package com.pspdfkit.framework

internal class AudioRecordNotifier(private val controller: AudioRecordingManager) : Function0<Unit> {
    override fun invoke() {
        for (listener in controller.listeners) {
            listener.onRecord(controller)
        }
    }
}
