// Stand-in for the native OCR engine (com.mitavik.mobile.ocr4), which RecognitionContext wraps. Plain stand-in: no native engine, no OCR.
// Only its timing callback is used.
package com.mitavik.mobile.ocr4;

public class RecognitionManagerImpl {
    public interface TimersListener {
        void onTimerResult(String title, int value);
    }
}
