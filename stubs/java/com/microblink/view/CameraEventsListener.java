// Stand-in for the barcode-scanning camera SDK (com.microblink): camera event callbacks. Plain stand-in, no camera.
package com.microblink.view;

import android.graphics.Rect;

public interface CameraEventsListener {
    void onCameraPreviewStarted();
    void onCameraPreviewStopped();
    void onCameraPermissionDenied();
    void onAutofocusStarted(Rect[] rects);
    void onAutofocusStopped(Rect[] rects);
    void onAutofocusFailed();
    void onError(Throwable throwable);
}
