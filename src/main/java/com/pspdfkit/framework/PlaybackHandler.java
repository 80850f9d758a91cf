/*
 * Runs the video controller's UI changes on the handler's thread, choosing the action by the
 * message's what code. One code refreshes progress and reposts itself while playback continues,
 * others hide the controls or switch the centre overlay between loading, error and play views.
 * Unknown codes are ignored.
 */
package com.pspdfkit.framework;

import android.os.Handler;
import android.os.Message;

import com.pspdfkit.R;

class PlaybackHandler extends Handler {

    final VideoPlaybackController controller;

    PlaybackHandler(VideoPlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                this.controller.hide();
                break;
            }
            case 2: {
                // updateProgress returns the current position, which sets the delay of the next
                // repost.
                int position = this.controller.updateProgress();
                // Schedule the next progress update at the next full second while the controls are shown and playing.
                if (!this.controller.dragging && this.controller.showing && this.controller.player != null && this.controller.player.isPlaying()) {
                    // With position 2350 the delay is 1000 - 350 = 650 ms, so the next refresh
                    // lands at 3000; a reposted message stops the loop once any condition above
                    // fails.
                    sendMessageDelayed(obtainMessage(2), 1000 - position % 1000);
                }
                break;
            }
            case 3: {
                // The centre area is prepared before one of its layouts is shown; the play-button
                // case skips this step.
                this.controller.prepareCenterView();
                this.controller.showCenterView(R.id.loading_layout);
                break;
            }
            // These three codes share one action: hide the controls and clear the centre overlay.
            case 4:
            case 6:
            case 8: {
                this.controller.hide();
                VideoPlaybackController.clearCenterView(this.controller);
                break;
            }
            case 5: {
                this.controller.prepareCenterView();
                this.controller.showCenterView(R.id.error_layout);
                break;
            }
            case 7: {
                this.controller.showCenterView(R.id.center_play_btn);
                break;
            }
            default:
                break;
        }
    }
}
