// Stand-in for the native OCR engine (com.mitavik.mobile.ocr4), which RecognitionContext wraps. Plain stand-in: no native engine, no OCR.
// Ids of user-defined recognition languages, in the order they were added.
package com.mitavik.mobile.ocr4;

import java.util.LinkedHashSet;

public class UserRecognitionLangaugesSet extends LinkedHashSet<Integer> {
}
