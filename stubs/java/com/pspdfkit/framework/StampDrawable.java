// Stand-in for the PDF SDK type com.pspdfkit.framework.StampDrawable (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import com.pspdfkit.annotations.StampAnnotation;

public class StampDrawable extends Drawable {
    public StampDrawable() { }
    public StampDrawable(Context p0, StampAnnotation p1) { }
    @Override public void draw(Canvas p0) { }
    @Override public void setAlpha(int p0) { }
    @Override public void setColorFilter(ColorFilter p0) { }
    @Override public int getOpacity() { return 0; }
    public Object setSize(int p0, int p1) { return null; }
}
