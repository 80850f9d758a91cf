// Stand-in for the PDF SDK type com.pspdfkit.framework.DrawingLayerRenderer (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import com.pspdfkit.framework.jni.NativePageInfo;

public class DrawingLayerRenderer {
    public Bitmap cachedBitmap;
    public Canvas canvas;
    public NativePageInfo pageInfo;
    public Object pdfDocument;
    public Object renderConfiguration;
    public static int getSampleSize(DrawingLayerRenderer p0, Rect p1) { return 0; }
}
