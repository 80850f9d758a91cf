// Stand-in for the PDF SDK type com.pspdfkit.utils.PageRect (only what the app and the SDK copy call).
package com.pspdfkit.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

public class PageRect {
    public RectF getScreenRect() { return null; }
    public void updatePageRect(Matrix p0) { }
}
