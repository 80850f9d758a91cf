/*
 * Handles MediaPlayer info events for a VideoView. Buffering start (701) and end (702) are logged
 * and reported to the view's progress listener, with the video id, and to its buffering listener,
 * each only when that listener is set. Every event is then passed to the view's own
 * onInfoListener.
 */
package com.pspdfkit.framework;

import android.media.MediaPlayer;

import com.pspdfkit.utils.PdfLog;

class VideoInfoListener implements MediaPlayer.OnInfoListener {
   final VideoView videoView;

   VideoInfoListener(VideoView videoView) {
      this.videoView = videoView;
   }

   @Override
   public boolean onInfo(MediaPlayer player, int what, int extra) {
      boolean handled;
      switch(what) {
      case 701:
         PdfLog.d("PSPDFKit.VideoView", "onInfo MediaPlayer.MEDIA_INFO_BUFFERING_START");
         if(this.videoView.progressListener != null) {
            this.videoView.progressListener.onBufferingStart(this.videoView.videoId);
         }

         if(this.videoView.bufferingListener != null) {
            this.videoView.bufferingListener.onBufferingStart();
         }

         handled = true;
         break;
      case 702:
         PdfLog.d("PSPDFKit.VideoView", "onInfo MediaPlayer.MEDIA_INFO_BUFFERING_END");
         if(this.videoView.progressListener != null) {
            this.videoView.progressListener.onBufferingEnd(this.videoView.videoId);
         }

         if(this.videoView.bufferingListener != null) {
            this.videoView.bufferingListener.onBufferingEnd();
         }

         handled = true;
         break;
      default:
         handled = false;
      }

      if(this.videoView.onInfoListener != null) {
         // The view's listener is called first, so the || never skips it; the event counts as
         // handled if either side handled it.
         return this.videoView.onInfoListener.onInfo(player, what, extra) || handled;
      }

      return handled;
   }
}
