// Stand-in for the native OCR engine (com.mitavik.mobile.ocr4), which RecognitionContext wraps. Plain stand-in: no native engine, no OCR.
// Progress and intermediate results are reported through RecognitionCallback.
package com.mitavik.mobile.ocr4;

import com.mitavik.mobile.ocr4.layout.MocrPrebuiltLayoutInfo;

public interface RecognitionManager {
    enum RotationType {
    }

    interface RecognitionCallback {
        boolean onRecognitionProgress(int totalProgress, int currentOperationsProgress);

        void onPrebuiltWordsInfoReady(MocrPrebuiltLayoutInfo prebuiltLayoutInfo);

        void onRotationTypeDetected(RotationType rotationType);
    }
}
