// Stand-in for the PDF SDK type com.pspdfkit.framework.VideoPlaybackController (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.media.MediaPlayer;

public class VideoPlaybackController {
    public boolean dragging;
    public MediaPlayer player;
    public boolean showing;
    public static void clearCenterView(VideoPlaybackController p0) { }
    public void hide() { }
    public void prepareCenterView() { }
    public void showCenterView(int p0) { }
    public int updateProgress() { return 0; }
}
