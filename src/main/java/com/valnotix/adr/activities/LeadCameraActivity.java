package com.valnotix.adr.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.vision.barcode.Barcode;
import com.valnotix.adr.R;
import com.valnotix.adr.util.RecognizerHelperClass;

/**
 * Badge scanner on the licensed camera SDK: RecognizerHelperClass reads the badge for the selected
 * event's barcode type, and the text comes back as a Barcode extra "Barcode" under 1002. The SDK
 * needs the camera licence (R.string.CameraLicense); without one the scan is cancelled (1003).
 */
public class LeadCameraActivity extends Activity implements RecognizerHelperClass.LeadCameraActivityDelegate {
    private RecognizerHelperClass recognizer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(getString(R.string.CameraLicense))) {
            setResult(BarCodeScanner.RESULT_CODE_SCAN_CANCELLED);
            finish();
            return;
        }
        recognizer = new RecognizerHelperClass(this);
        recognizer.setDelegate(this);
    }

    @Override
    public void scanningBadgeHasCompleted(String data) {
        Barcode barcode = new Barcode();
        barcode.rawValue = data;
        barcode.displayValue = data;
        barcode.valueFormat = Barcode.TEXT;
        Intent result = new Intent();
        result.putExtra("Barcode", barcode);
        setResult(BarCodeScanner.RESULT_CODE_BADGE, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(BarCodeScanner.RESULT_CODE_SCAN_CANCELLED);
        finish();
    }
}
