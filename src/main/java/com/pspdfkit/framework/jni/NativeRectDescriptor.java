/*
 * Pairs a RectF with a Range, both fixed at construction and exposed through getters, with
 * toString handing formatting to MessageBuilder.
 */
package com.pspdfkit.framework.jni;

import android.graphics.RectF;

import com.pspdfkit.datastructures.Range;
import com.pspdfkit.framework.MessageBuilder;

public final class NativeRectDescriptor {
    final RectF mRect;
    final Range mRange;
    
    public NativeRectDescriptor(final RectF mRect, final Range mRange) {
        this.mRect = mRect;
        this.mRange = mRange;
    }
    
    public Range getRange() {
        return this.mRange;
    }
    
    /**
     * RectF is mutable and returned by reference, so editing it alters this descriptor's rectangle
     * even though the field is final.
     */
    public RectF getRect() {
        return this.mRect;
    }
    
    @Override
    public String toString() {
        return MessageBuilder.formatMap(MessageBuilder.newBuilder("NativeRectDescriptor{mRect=").append(this.mRect).append(",mRange="), this.mRange, "}");
    }
}
