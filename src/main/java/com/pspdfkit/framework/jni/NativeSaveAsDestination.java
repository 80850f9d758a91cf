/*
 * Holds a file path and a NativeDataSink side by side, stored by the constructor and exposed
 * through getters, with toString formatting both through MessageBuilder.
 */
package com.pspdfkit.framework.jni;

import com.pspdfkit.framework.MessageBuilder;

public final class NativeSaveAsDestination {
    final String mFilePath;
    final NativeDataSink mDataSink;
    
    /**
     * Neither argument is checked, so one or both may be null.
     */
    public NativeSaveAsDestination(final String mFilePath, final NativeDataSink mDataSink) {
        this.mFilePath = mFilePath;
        this.mDataSink = mDataSink;
    }
    
    /**
     * Returns the stored sink reference as is; nothing is copied or wrapped here.
     */
    public NativeDataSink getDataSink() {
        return this.mDataSink;
    }
    
    public String getFilePath() {
        return this.mFilePath;
    }
    
    @Override
    public String toString() {
        return MessageBuilder.formatMap(MessageBuilder.newBuilder("NativeSaveAsDestination{mFilePath=").append(this.mFilePath).append(",mDataSink="), this.mDataSink, "}");
    }
}
