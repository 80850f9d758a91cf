// Stand-in for the native OCR engine (com.mitavik.mobile.ocr4), which RecognitionContext wraps. Plain stand-in: no native engine, no OCR.
// A block of engine data in native memory; without the native engine none is ever allocated.
package com.mitavik.mobile.ocr4;

public class DataArray {
    private long pointerToNativeArray;

    public long getPointerToNativeArray() {
        return pointerToNativeArray;
    }

    public void free() {
        pointerToNativeArray = 0;
    }
}
