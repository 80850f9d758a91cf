// Stand-in for the PDF SDK type com.pspdfkit.framework.utilities.ObjectPool (only what the app and the SDK copy call).
package com.pspdfkit.framework.utilities;

import android.graphics.Rect;
import java.util.List;
import java.util.concurrent.Callable;

public class ObjectPool<T> {
    public ObjectPool(Callable<T> p0, int p1) { }
    public Rect acquire() { return null; }
    public void releaseAll(List<Rect> p0) { }
}
