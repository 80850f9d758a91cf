// Stand-in for the PDF SDK type com.pspdfkit.framework.StampImage (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.Bitmap;

public class StampImage {
    public Bitmap getBitmap() { return null; }
    public int getHeight() { return 0; }
    public int getWidth() { return 0; }
}
