// Stand-in for the PDF SDK type com.pspdfkit.framework.X (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.PointF;
import io.reactivex.Completable;

public class X {
    public boolean a() { return false; }
    public Completable a(int p0, PointF p1) { return Completable.complete(); }
}
