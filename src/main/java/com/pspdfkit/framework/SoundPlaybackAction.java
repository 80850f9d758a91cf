/*
 * Rx Action that, when run, puts the recording manager's playback controller into audio playback
 * mode for the given sound annotation. It does this only if playback was enabled when the action
 * was built; otherwise running it does nothing.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.SoundAnnotation;

import io.reactivex.functions.Action;

final class SoundPlaybackAction implements Action {

    final AudioRecordingManager controller;
    final boolean playbackEnabled;
    final SoundAnnotation soundAnnotation;

    SoundPlaybackAction(AudioRecordingManager controller,
                        boolean playbackEnabled,
                        SoundAnnotation soundAnnotation) {
        this.controller = controller;
        this.playbackEnabled = playbackEnabled;
        this.soundAnnotation = soundAnnotation;
    }

    @Override
    public final void run() {
        if (playbackEnabled) {
            AudioRecordingManager.getPlaybackController(controller).enterAudioPlaybackMode(soundAnnotation);
        }
    }
}
