// Stand-in for the PDF SDK type com.pspdfkit.framework.utilities.ObjectPool (only what the app and the SDK copy call).
package com.pspdfkit.framework.utilities;

import android.graphics.Rect;
import java.util.List;

public class ObjectPool<T> {
    public Rect acquire() { return null; }
    public void releaseAll(List<Rect> p0) { }
}
