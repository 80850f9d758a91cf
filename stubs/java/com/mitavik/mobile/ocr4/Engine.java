// Stand-in for the native OCR engine (com.mitavik.mobile.ocr4), which RecognitionContext wraps. Plain stand-in: no native engine, no OCR.
// The engine's data (patterns, dictionaries, keywords) is not part of this build, so every load fails.
package com.mitavik.mobile.ocr4;

import androidx.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class Engine {
    public enum RecognitionPatterns {
        EUROPEAN,
        CJK,
        KOREAN_SPECIFIC,
        KOREAN_HANJA
    }

    private static final Engine _instance = new Engine();

    public static Engine getInstance() {
        return _instance;
    }

    @NonNull DataArray getPatternsData(@NonNull RecognitionPatterns patterns) throws IOException {
        throw new FileNotFoundException("OCR patterns data is not available: " + patterns);
    }

    @NonNull DataArray getPatternsData(String fileName) throws IOException {
        throw new FileNotFoundException("OCR patterns data is not available: " + fileName);
    }

    @NonNull DataArray getDictionaryData(@NonNull RecognitionLanguage language) throws IOException {
        throw new FileNotFoundException("OCR dictionary data is not available: " + language);
    }

    @NonNull DataArray getKeywordsData(@NonNull RecognitionLanguage language) throws IOException {
        throw new FileNotFoundException("OCR keywords data is not available: " + language);
    }
}
