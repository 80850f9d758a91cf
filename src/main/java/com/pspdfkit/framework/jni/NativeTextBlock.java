/*
 * Associates a text string with a RectF, both stored by the constructor and read back through
 * getters; toString passes them to MessageBuilder.
 */
package com.pspdfkit.framework.jni;

import android.graphics.RectF;

import com.pspdfkit.framework.MessageBuilder;

public final class NativeTextBlock {
    final String mText;
    final RectF mRect;
    
    public NativeTextBlock(final String mText, final RectF mRect) {
        this.mText = mText;
        this.mRect = mRect;
    }
    
    /**
     * Returns the stored RectF itself, so changes made by the caller show up in this block.
     */
    public RectF getRect() {
        return this.mRect;
    }
    
    public String getText() {
        return this.mText;
    }
    
    @Override
    public String toString() {
        return MessageBuilder.formatMap(MessageBuilder.newBuilder("NativeTextBlock{mText=").append(this.mText).append(",mRect="), this.mRect, "}");
    }
}
