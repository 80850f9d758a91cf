// Stand-in for the native OCR engine (com.mitavik.mobile.ocr4), which RecognitionContext wraps. Plain stand-in: no native engine, no OCR.
// Marks members that native code calls, so that shrinking keeps them.
package com.mitavik.mobile;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Keep {
}
