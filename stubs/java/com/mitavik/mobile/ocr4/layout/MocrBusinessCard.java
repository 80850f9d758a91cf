// Stand-in for the native OCR engine (com.mitavik.mobile.ocr4), which RecognitionContext wraps. Plain stand-in: no native engine, no OCR.
// Recognized business card; built by native code only.
package com.mitavik.mobile.ocr4.layout;

public class MocrBusinessCard {
}
