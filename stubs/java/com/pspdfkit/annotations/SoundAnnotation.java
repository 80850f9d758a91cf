// Stand-in for the PDF SDK type com.pspdfkit.annotations.SoundAnnotation (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

import android.graphics.RectF;

public class SoundAnnotation extends Annotation {
    public SoundAnnotation() { }
    public SoundAnnotation(int p0, RectF p1) { }
    public void getIconName() { }
}
