// Stand-in for the native OCR engine (com.mitavik.mobile.ocr4), which RecognitionContext wraps. Plain stand-in: no native engine, no OCR.
// Thrown by native image loading.
package com.mitavik.mobile.ocr4;

public class OutOfNativeMemoryException extends Exception {
}
