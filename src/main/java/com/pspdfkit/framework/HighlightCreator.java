/*
 * Highlight tool that turns the selected text rectangles into a highlight annotation on the tool's
 * current page. It reports itself as the HIGHLIGHT tool and annotation type.
 */
package com.pspdfkit.framework;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.BaseRectsAnnotation;
import com.pspdfkit.annotations.HighlightAnnotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import java.util.ArrayList;
import java.util.List;

public class HighlightCreator extends AnnotationToolBase {
    public HighlightCreator(@NonNull AnnotationToolHost host, @Nullable AnnotationToolVariant variant) {
        super(host, variant);
    }

    @Nullable
    @Override
    protected BaseRectsAnnotation createHighlight(@NonNull List<RectF> highlightRects) {
        // An empty selection yields no annotation, so callers must handle a null result.
        if (highlightRects.isEmpty()) {
            return null;
        }

        // The rectangles are copied, so later changes to the caller's list don't alter the
        // annotation.
        return new HighlightAnnotation(pageIndex, new ArrayList<>(highlightRects));
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.HIGHLIGHT;
    }

    @NonNull
    @Override
    public AnnotationType2 getAnnotationType() {
        return AnnotationType2.HIGHLIGHT_ANNOTATIONS;
    }

}
