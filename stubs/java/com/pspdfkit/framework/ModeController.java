// Stand-in for the PDF SDK type com.pspdfkit.framework.ModeController (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import com.pspdfkit.framework.views.page.PageViewHolder;

public interface ModeController {
    void attach(PageViewHolder p0);
    void draw(Canvas p0);
    AnnotationType2 getGroup();
    boolean hasPendingState();
    boolean onClearRequested();
    boolean onLongPress();
    boolean onTouchEvent(MotionEvent p0);
    void transform(Matrix p0);
}
