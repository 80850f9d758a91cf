// Stand-in for the PDF SDK type com.pspdfkit.annotations.StampAnnotation (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

import android.graphics.Bitmap;
import android.graphics.RectF;
import com.pspdfkit.utils.Size;

public class StampAnnotation extends Annotation {
    public StampAnnotation() { }
    public StampAnnotation(int p0, RectF p1, Object p2) { }
    public Bitmap getBitmap() { return null; }
    public String getTitle() { return null; }
    public void setRotation(int p0, Size p1) { }
}
