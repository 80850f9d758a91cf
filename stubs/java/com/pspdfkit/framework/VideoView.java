// Stand-in for the PDF SDK type com.pspdfkit.framework.VideoView (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.media.MediaPlayer;

public class VideoView {
    public VideoView.BufferingListener bufferingListener;
    public MediaPlayer.OnInfoListener onInfoListener;
    public VideoView.ProgressListener progressListener;
    public Object videoId;
    public static class BufferingListener {
        public void onBufferingEnd() { }
        public void onBufferingStart() { }
    }
    public static class ProgressListener {
        public void onBufferingEnd(Object p0) { }
        public void onBufferingStart(Object p0) { }
    }
}
