// Stand-in for the PDF SDK type com.pspdfkit.framework.NoteAnnotationView (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import com.pspdfkit.annotations.Annotation;

public class NoteAnnotationView implements AnnotationModel<Annotation> {
}
