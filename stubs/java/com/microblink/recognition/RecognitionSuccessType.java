// Stand-in for the barcode-scanning camera SDK (com.microblink): how a scan ended. Plain stand-in: no scan ever ends.
package com.microblink.recognition;

public enum RecognitionSuccessType {
}
