// Stand-in for the barcode-scanning camera SDK (com.microblink): the barcode recognizer. Plain stand-in: it keeps
// the chosen barcode types; no scanning happens, so its result stays Empty.
package com.microblink.entities.recognizers.blinkbarcode.barcode;

import com.microblink.entities.recognizers.Recognizer;

public class BarcodeRecognizer extends Recognizer<BarcodeRecognizer.Result> {
    private boolean scanPdf417, scanQrCode, scanCode128, scanCode39, scanDataMatrix, scanAztecCode;
    private final Result result = new Result();

    public void setScanPdf417(boolean scan) { scanPdf417 = scan; }
    public void setScanQrCode(boolean scan) { scanQrCode = scan; }
    public void setScanCode128(boolean scan) { scanCode128 = scan; }
    public void setScanCode39(boolean scan) { scanCode39 = scan; }
    public void setScanDataMatrix(boolean scan) { scanDataMatrix = scan; }
    public void setScanAztecCode(boolean scan) { scanAztecCode = scan; }

    @Override
    public Result getResult() {
        return result;
    }

    public static class Result extends Recognizer.Result {
        private String stringData;

        public String getStringData() {
            return stringData;
        }

        @Override
        public Result clone() {
            return (Result) super.clone();
        }
    }
}
