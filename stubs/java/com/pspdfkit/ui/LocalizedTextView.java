// Stand-in for the PDF SDK type com.pspdfkit.ui.LocalizedTextView (only what the app and the SDK copy call).
package com.pspdfkit.ui;

import android.graphics.Canvas;

public class LocalizedTextView {
    public Object context;
    public Object lineCount;
    public Object invalidate() { return null; }
    public void onDraw(Canvas p0) { }
}
