// Stand-in for the PDF SDK type com.pspdfkit.annotations.Annotation (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

import android.graphics.PointF;
import android.graphics.RectF;
import com.pspdfkit.annotations.appearance.AppearanceStreamGenerator;
import com.pspdfkit.framework.PropertyMap;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Every getter returns a fixed null, zero, false or empty value and every setter ignores its
 * argument, unlike the SDK's annotations, which hold their properties.
 */
public class Annotation {
    public float getAlpha() { return 0f; }
    public AppearanceStreamGenerator getAppearanceStreamGenerator() { return null; }
    public BlendMode getBlendMode() { return null; }
    public int getBorderColor() { return 0; }
    public List<Integer> getBorderDashArray() { return Collections.emptyList(); }
    public BorderEffect getBorderEffect() { return null; }
    public float getBorderEffectIntensity() { return 0f; }
    public BorderStyle getBorderStyle() { return null; }
    public float getBorderWidth() { return 0f; }
    public RectF getBoundingBox() { return null; }
    public int getColor() { return 0; }
    public String getContents() { return null; }
    public String getCreator() { return null; }
    public int getFillColor() { return 0; }
    public EnumSet<AnnotationFlags> getFlags() { return null; }
    public Annotation.InternalAnnotation getInternal() { return null; }
    public String getName() { return null; }
    public int getObjectNumber() { return 0; }
    public int getPageIndex() { return 0; }
    public int getRotation() { return 0; }
    /**
     * Null here, while the SDK always reports the annotation's type.
     */
    public AnnotationType getType() { return null; }
    public boolean hasFlag(AnnotationFlags p0) { return false; }
    public boolean isAttached() { return false; }
    public boolean isReply() { return false; }
    public boolean isResizable() { return false; }
    public Object setAlpha(float p0) { return null; }
    public void setBorderDashArray(List<Integer> p0) { }
    public void setBorderEffect(Object p0) { }
    public void setBorderEffectIntensity(Object p0) { }
    public void setBorderStyle(Object p0) { }
    public void setBorderWidth(float p0) { }
    public void setBoundingBox(RectF p0) { }
    public Object setColor(int p0) { return null; }
    public void setContents(Object p0) { }
    public void setContents(String p0) { }
    public void setFillColor(Object p0) { }
    public void setFlags(EnumSet<AnnotationFlags> p0) { }
    public static class InternalAnnotation {
        public RectF getContentSize(RectF p0) { return null; }
        public PropertyMap getProperties() { return null; }
        public AnnotationToolVariant getVariant() { return null; }
        public boolean needsFlippedContentSize() { return false; }
        public void setPointsWithoutCoreSync(List<PointF> p0) { }
        public void setProperties(PropertyMap p0) { }
        public void synchronizeToNativeObjectIfAttached() { }
    }
}
