// Stand-in for the PDF SDK type com.pspdfkit.framework.RoundedDrawable (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public class RoundedDrawable extends Drawable {
    public RoundedDrawable() { }
    public RoundedDrawable(Object p0, Object p1, Object p2) { }
    @Override public void draw(Canvas p0) { }
    @Override public void setAlpha(int p0) { }
    @Override public void setColorFilter(ColorFilter p0) { }
    @Override public int getOpacity() { return 0; }
}
