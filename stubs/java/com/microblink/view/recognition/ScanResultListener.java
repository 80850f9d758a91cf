// Stand-in for the barcode-scanning camera SDK (com.microblink): scan result callback. Plain stand-in, no scanning.
package com.microblink.view.recognition;

import com.microblink.recognition.RecognitionSuccessType;

public interface ScanResultListener {
    void onScanningDone(RecognitionSuccessType successType);
}
