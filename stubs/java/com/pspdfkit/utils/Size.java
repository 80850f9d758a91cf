// Stand-in for the PDF SDK type com.pspdfkit.utils.Size (only what the app and the SDK copy call).
package com.pspdfkit.utils;

import android.graphics.RectF;

public class Size {
    public float height;
    public float width;
    public Size() { }
    public Size(float p0, float p1) { }
    public Size(int p0, int p1) { }
    public RectF toRect() { return null; }
}
