// Stand-in for the device camera of the scanner screens (BarCodeScanner, CustomCodeScanner): hands them one frame.
package com.valnotix.adr.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

/**
 * Stands in for the device camera of the scanner screens: hands them one frame. The frame is the
 * Bitmap in the screen's intent extra "cameraFrame", else the image file named by the extra
 * "cameraFramePath", else a blank (white) frame.
 */
class CameraFrameSource {
    static final String EXTRA_FRAME = "cameraFrame";
    static final String EXTRA_FRAME_PATH = "cameraFramePath";
    private static final int BLANK_WIDTH = 640;
    private static final int BLANK_HEIGHT = 480;

    static Bitmap takeFrame(Activity activity) {
        Intent intent = activity.getIntent();
        Bitmap frame = intent.getParcelableExtra(EXTRA_FRAME);
        if (frame == null && intent.getStringExtra(EXTRA_FRAME_PATH) != null) {
            frame = BitmapFactory.decodeFile(intent.getStringExtra(EXTRA_FRAME_PATH));
        }
        if (frame == null) {
            frame = Bitmap.createBitmap(BLANK_WIDTH, BLANK_HEIGHT, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.WHITE);
        }
        return frame;
    }
}
