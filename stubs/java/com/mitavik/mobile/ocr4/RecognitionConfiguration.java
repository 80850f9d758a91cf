// Stand-in for the native OCR engine (com.mitavik.mobile.ocr4), which RecognitionContext wraps. Plain stand-in: no native engine, no OCR.
// The settings of one recognition; the enums' ordinals are what the native side reads.
package com.mitavik.mobile.ocr4;

import java.util.EnumSet;
import java.util.Set;

public class RecognitionConfiguration {
    public enum RecognitionMode {
    }

    public enum RecognitionConfidenceLevel {
    }

    public enum CodePage {
        ;

        public int getCodePage() {
            return ordinal();
        }
    }

    private int imageProcessingOptions;
    private RecognitionMode recognitionMode;
    private int barcodeTypes;
    private CodePage defaultCodePage;
    private char unknownLetter;
    private RecognitionConfidenceLevel recognitionConfidenceLevel;
    private int imageResolution;
    private final Set<RecognitionLanguage> recognitionLanguages = EnumSet.noneOf(RecognitionLanguage.class);
    private final UserRecognitionLangaugesSet userRecognitionLanguages = new UserRecognitionLangaugesSet();
    private String userPatternsDataFileName;

    int getImageProcessingOptionsInternal() {
        return imageProcessingOptions;
    }

    public RecognitionMode getRecognitionMode() {
        return recognitionMode;
    }

    public int getBarcodeTypes() {
        return barcodeTypes;
    }

    public CodePage getDefaultCodePage() {
        return defaultCodePage;
    }

    public char getUnknownLetter() {
        return unknownLetter;
    }

    public RecognitionConfidenceLevel getRecognitionConfidenceLevel() {
        return recognitionConfidenceLevel;
    }

    public int getImageResolution() {
        return imageResolution;
    }

    public Set<RecognitionLanguage> getRecognitionLanguages() {
        return recognitionLanguages;
    }

    Set<RecognitionLanguage> getRecognitionLanguagesInternal() {
        return recognitionLanguages;
    }

    UserRecognitionLangaugesSet getUserRecognitionLanguagesInternal() {
        return userRecognitionLanguages;
    }

    String getUserPatternsDataFileNameInternal() {
        return userPatternsDataFileName;
    }
}
