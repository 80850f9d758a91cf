/*
 * Wraps a free-text annotation so that it can be edited by its text, compared with other holders
 * and copied to the clipboard. Equality and hashing look only at the annotation's contents. Two
 * holders with the same text are therefore equal even if their boxes, pages or sizes differ.
 */
package com.pspdfkit.framework;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.FreeTextAnnotation;

import java.util.Objects;

class FreeTextAnnotationHolder extends AnnotationHolder {

    FreeTextAnnotationHolder(@NonNull String text) {
        setAnnotation(createAnnotation(text));
    }

    @NonNull
    private FreeTextAnnotation createAnnotation(@NonNull String text) {
        // Default annotation on page 0 with a 100 by 100 box at the origin, text size 12.
        FreeTextAnnotation annotation = new FreeTextAnnotation(0, new RectF(0, 0, 100, 100), text);
        annotation.setTextSize(12);
        return annotation;
    }

    public void setText(@NonNull String text) {
        Annotation annotation = getAnnotation();
        // A null annotation or one of another type is replaced by a fresh free-text annotation,
        // not edited.
        if (annotation instanceof FreeTextAnnotation) {
            annotation.setContents(text);
        } else {
            setAnnotation(createAnnotation(text));
        }
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof FreeTextAnnotationHolder)) return false;

        FreeTextAnnotationHolder that = (FreeTextAnnotationHolder) o;

        // Two empty holders count as equal; one empty and one filled do not.
        if (getAnnotation() == null && that.getAnnotation() == null) { return true; }
        if (getAnnotation() == null || that.getAnnotation() == null) { return false; }

        return Objects.equals(getAnnotation().getContents(), that.getAnnotation().getContents());
    }

    @Override
    public int hashCode() {
        // Agrees with equals: an empty holder hashes as Objects.hash(0) and a filled one by its
        // contents, so equal contents give equal hashes.
        return Objects.hash(getAnnotation() == null ? 0 : getAnnotation().getContents());
    }

    @Override
    public boolean copyText(@NonNull ClipboardManager clipboardManager) {
        Annotation annotation = getAnnotation();
        if (annotation instanceof FreeTextAnnotation) {
            // The annotation's name is used as the clip label and its contents as the copied text.
            ClipData data = ClipData.newPlainText(annotation.getName(), annotation.getContents());
            clipboardManager.setPrimaryClip(data);
            return true;
        }

        // Leaves the clipboard untouched when there is no free-text annotation.
        return false;
    }

    public FreeTextAnnotationHolder(@NonNull FreeTextAnnotation annotation) {
        setAnnotation(annotation);
    }
}
