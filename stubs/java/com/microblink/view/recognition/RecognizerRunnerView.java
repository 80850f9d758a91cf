// Stand-in for the barcode-scanning camera SDK (com.microblink): the camera preview view. Plain stand-in: it shows
// nothing and no scanning happens (the SDK needs a licence key, and there is none).
package com.microblink.view.recognition;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RecognizerRunnerView extends View {
    public RecognizerRunnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stop() {
    }

    public void destroy() {
    }
}
