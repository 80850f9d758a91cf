// Stand-in for the PDF SDK type com.pspdfkit.framework.MagnifierContent (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.view.View;

public class MagnifierContent {
    public MagnifierContent() { }
    public MagnifierContent(View p0) { }
    public void attach() { }
    public void detach() { }
    public void draw(Canvas p0, float p1, float p2) { }
}
