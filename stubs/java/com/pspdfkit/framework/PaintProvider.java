// Stand-in for the PDF SDK type com.pspdfkit.framework.PaintProvider (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.Paint;

public class PaintProvider {
    public static Paint createDrawingPaint() { return null; }
}
