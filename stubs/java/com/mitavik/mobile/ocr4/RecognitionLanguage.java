// Stand-in for the native OCR engine (com.mitavik.mobile.ocr4), which RecognitionContext wraps. Plain stand-in: no native engine, no OCR.
// The engine's languages come with its native data, which this build lacks, so there are none.
package com.mitavik.mobile.ocr4;

import java.util.EnumSet;
import java.util.Set;

public enum RecognitionLanguage {
    ;

    public int getLanguageId() {
        return ordinal();
    }

    public boolean needEuropeanPatterns() {
        return false;
    }

    public boolean needCjkPatterns() {
        return false;
    }

    public boolean needKoreanSpecificPatterns() {
        return false;
    }

    public boolean needKoreanHanjaPatterns() {
        return false;
    }

    public boolean isLanguagesGroup() {
        return false;
    }

    public boolean hasDictionary() {
        return false;
    }

    public boolean hasKeywords() {
        return false;
    }

    public static Set<RecognitionLanguage> getDictionaryLanguagesForGroup(RecognitionLanguage group) {
        return EnumSet.noneOf(RecognitionLanguage.class);
    }
}
