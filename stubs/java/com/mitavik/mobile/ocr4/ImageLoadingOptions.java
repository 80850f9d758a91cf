// Stand-in for the native OCR engine (com.mitavik.mobile.ocr4), which RecognitionContext wraps. Plain stand-in: no native engine, no OCR.
// How an image is read from a stream: an optional crop rect, loading flags and whether its own resolution is kept.
package com.mitavik.mobile.ocr4;

import android.graphics.Rect;

public class ImageLoadingOptions {
    private Rect cropRect;
    private int flags;
    private boolean useOriginalImageResolution;

    public Rect getCropRect() {
        return cropRect;
    }

    public int getFlags() {
        return flags;
    }

    public boolean shouldUseOriginalImageResolution() {
        return useOriginalImageResolution;
    }
}
