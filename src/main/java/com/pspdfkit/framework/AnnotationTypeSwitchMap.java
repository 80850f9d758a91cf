/*
 * Builds a lookup from annotation type ordinal to a small case number, so a switch can branch on
 * four annotation types. The static initializer fills it once, when the class loads.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.AnnotationType;

/**
 * Maps annotation types to switch indices.
 */
class AnnotationTypeSwitchMap {
    /**
     * Sized to cover every enum constant. Types not assigned below keep the value 0, so an
     * unlisted type yields 0 while UNDERLINE yields 4.
     */
    static final int[] $SwitchMap$com$pspdfkit$annotations$AnnotationType = new int[AnnotationType.values().length];

    static {
        // Each assignment has its own guard, so a constant missing from the runtime enum skips
        // only its own entry.
        try {
            $SwitchMap$com$pspdfkit$annotations$AnnotationType[AnnotationType.REDACT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$pspdfkit$annotations$AnnotationType[AnnotationType.HIGHLIGHT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$pspdfkit$annotations$AnnotationType[AnnotationType.STRIKEOUT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$pspdfkit$annotations$AnnotationType[AnnotationType.UNDERLINE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
