// Stand-in for the native OCR engine (com.mitavik.mobile.ocr4), which RecognitionContext wraps. Plain stand-in: no native engine, no OCR.
package com.mitavik.mobile.ocr4;

public class RecognitionFailedException extends Exception {
    public RecognitionFailedException(String message) {
        super(message);
    }
}
