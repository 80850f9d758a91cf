/*
 * One camera frame is taken per launch. It is shown as the preview and also decoded straight away
 * in onCreate, using the type that getBarcodeType returns (CustomCodeScanner overrides it). decode
 * turns the frame's pixels into a ZXing luminance source, binarizes it and reads it with
 * MultiFormatReader. formatsFor can limit the formats that are tried. visionFormat then maps the
 * ZXing result onto a Play services Vision Barcode, so callers get the same type that
 * LeadCameraActivity returns.
 */
package com.valnotix.adr.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Badge and barcode scanner. It reads the barcode in the camera frame (CameraFrameSource) and
 * returns it as a Barcode extra "Barcode": under 1005 (GENERIC_SCAN) when started with
 * "scanForType" (a barcode type from a web bundle), else under 1002 (RESULT_CODE_BADGE) for lead
 * capture. Without a barcode the screen waits until it is cancelled, which returns 1003.
 */
public class BarCodeScanner extends Activity {
    /**
     * LeadCameraActivity uses these same codes for its badge and cancel results.
     */
    static final int RESULT_CODE_BADGE = 1002;
    static final int RESULT_CODE_SCAN_CANCELLED = 1003;
    static final int GENERIC_SCAN = 1005;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap frame = CameraFrameSource.takeFrame(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView preview = new ImageView(this);
        preview.setImageBitmap(frame);
        preview.setAdjustViewBounds(true);
        // Height 0 with weight 1 lets the preview take all the height that the status text and the
        // cancel button leave free.
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView status = new TextView(this);
        status.setGravity(Gravity.CENTER);
        layout.addView(status);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes through onBackPressed, so both ways out set the same 1003 result.
                onBackPressed();
            }
        });
        layout.addView(cancel);
        setContentView(layout);

        // A successful read finishes the activity within onCreate, so the preview and the status
        // text are only seen when decoding fails.
        Barcode barcode = decode(frame, getBarcodeType());
        if (barcode != null) {
            Intent data = new Intent();
            data.putExtra("Barcode", barcode);
            // The code depends only on whether the extra is present. CustomCodeScanner gets its
            // type from the database, but when started without the extra it still returns 1002.
            setResult(getIntent().hasExtra("scanForType") ? GENERIC_SCAN : RESULT_CODE_BADGE, data);
            finish();
        } else {
            status.setText("No barcode found");
        }
    }

    /** The barcode type to look for ("QR", "pdf417", "1D", "datamatrix", "aztec"); other values: any. */
    protected String getBarcodeType() {
        // Null when the extra is absent, and formatsFor turns null into no format limit.
        return getIntent().getStringExtra("scanForType");
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CODE_SCAN_CANCELLED);
        finish();
    }

    /** Decodes the barcode in the frame with ZXing; null when there is none of the type. */
    static Barcode decode(Bitmap frame, String barcodeType) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        // One ARGB int per pixel, row by row with a stride equal to the width, the layout
        // RGBLuminanceSource reads. A 640x480 frame gives 307200 ints.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER gives up speed for accuracy, which suits a single still frame.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        List<BarcodeFormat> formats = formatsFor(barcodeType);
        // An empty list is left out rather than passed, so an unknown or null type lets every
        // format be tried.
        if (!formats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            return null;
        }

        Barcode barcode = new Barcode();
        barcode.format = visionFormat(result.getBarcodeFormat());
        barcode.rawValue = result.getText();
        barcode.displayValue = result.getText();
        // The content is always reported as plain text and is never parsed into URLs, contacts or
        // other structured types.
        barcode.valueFormat = Barcode.TEXT;
        barcode.rawBytes = result.getRawBytes();
        ResultPoint[] points = result.getResultPoints();
        // When the result has no points, the array is empty. Coordinates are truncated, so (12.7,
        // 40.2) becomes (12, 40).
        barcode.cornerPoints = new Point[points == null ? 0 : points.length];
        for (int i = 0; i < barcode.cornerPoints.length; i++) {
            barcode.cornerPoints[i] = new Point((int) points[i].getX(), (int) points[i].getY());
        }
        return barcode;
    }

    private static List<BarcodeFormat> formatsFor(String barcodeType) {
        List<BarcodeFormat> formats = new ArrayList<>();
        if (barcodeType == null) return formats;
        // Only "QR" is matched ignoring case. "PDF417" or "1d" match nothing, so they fall through
        // to any format.
        if (barcodeType.equals("pdf417")) formats.add(BarcodeFormat.PDF_417);
        else if (barcodeType.equalsIgnoreCase("QR")) formats.add(BarcodeFormat.QR_CODE);
        else if (barcodeType.equals("1D")) {
            // "1D" covers only Code 128 and Code 39. EAN, UPC and the other linear codes are not
            // tried for this type.
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
        } else if (barcodeType.equals("datamatrix")) formats.add(BarcodeFormat.DATA_MATRIX);
        else if (barcodeType.equals("aztec")) formats.add(BarcodeFormat.AZTEC);
        return formats;
    }

    private static int visionFormat(BarcodeFormat format) {
        switch (format) {
            case AZTEC: return Barcode.AZTEC;
            case CODABAR: return Barcode.CODABAR;
            case CODE_39: return Barcode.CODE_39;
            case CODE_93: return Barcode.CODE_93;
            case CODE_128: return Barcode.CODE_128;
            case DATA_MATRIX: return Barcode.DATA_MATRIX;
            case EAN_8: return Barcode.EAN_8;
            case EAN_13: return Barcode.EAN_13;
            case ITF: return Barcode.ITF;
            case PDF_417: return Barcode.PDF417;
            case QR_CODE: return Barcode.QR_CODE;
            case UPC_A: return Barcode.UPC_A;
            case UPC_E: return Barcode.UPC_E;
            // ZXing formats with no case here, such as MAXICODE or RSS_14, map to 0.
            default: return 0;
        }
    }
}
