// Stand-in for the PDF SDK type com.pspdfkit.framework.BaseGestureListener (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.view.MotionEvent;

public class BaseGestureListener extends GestureListener {
    public boolean hasAnnotationAt(MotionEvent p0) { return false; }
    public boolean isPressingAnnotation(MotionEvent p0) { return false; }
    public void onCancel(MotionEvent p0) { }
    public void onDown(MotionEvent p0) { }
    public boolean onLongPress(MotionEvent p0) { return false; }
    public boolean onSingleTapConfirmed(MotionEvent p0) { return false; }
    public void onUp(MotionEvent p0) { }
}
