// Stand-in for the native OCR engine (com.mitavik.mobile.ocr4), which RecognitionContext wraps. Plain stand-in: no native engine, no OCR.
// The image area to recognize, as a set of rects.
package com.mitavik.mobile.ocr4.layout;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collection;

public class MocrImageRegion {
    private final Collection<Rect> rects = new ArrayList<>();

    public Collection<Rect> getRects() {
        return rects;
    }
}
