package com.pspdfkit.framework;

import androidx.annotation.NonNull;

import com.pspdfkit.framework.jni.NativeDataSink;

/**
 * A {@link com.pspdfkit.framework.jni.NativeDataSink} implementation that rejects all data and reports failure on finish.
 */
class NullNativeDataSink
        extends NativeDataSink {
    @Override
    public boolean writeData(@NonNull byte[] bytes) {
        // Every write fails, so no data is ever accepted.
        return false;
    }

    @Override
    public boolean finish() {
        // Always reports failure.
        return false;
    }
}
