// Stand-in for the PDF SDK type com.pspdfkit.utils.Size (only what the app and the SDK copy call).
package com.pspdfkit.utils;

import android.graphics.RectF;

public class Size {
    public float height;
    public float width;
    public Size() { }
    public Size(float width, float height) { this.width = width; this.height = height; }
    public Size(int width, int height) { this(width, (float) height); }
    public RectF toRect() { return new RectF(0, 0, width, height); }
}
