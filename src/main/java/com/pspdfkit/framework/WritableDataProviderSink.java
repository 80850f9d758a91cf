package com.pspdfkit.framework;

import androidx.annotation.NonNull;

import com.pspdfkit.document.providers.WritableDataProvider;
import com.pspdfkit.framework.jni.NativeDataSink;
import com.pspdfkit.utils.PdfLog;

/**
 * A {@link com.pspdfkit.framework.jni.NativeDataSink} implementation that directly writes data to a {@link com.pspdfkit.document.providers.WritableDataProvider}.
 */
class WritableDataProviderSink
        extends NativeDataSink {

    /** The provider that receives the written data. */
    @NonNull
    final WritableDataProvider provider;

    /** Creates a new instance of a writable sink for the provided data provider. */
    WritableDataProviderSink(@NonNull NativeDataProviderHost shim, @NonNull WritableDataProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean writeData(@NonNull byte[] bytes) {
        try {
            // The provider's result is returned unchanged. Only runtime exceptions are caught;
            // they are logged and reported as a failed write.
            return provider.write(bytes);
        } catch (RuntimeException exception) {
            PdfLog.e("NativeDataProviderShim", "Exception on writeData: %s", exception);
            return false;
        }
    }

    @Override
    public boolean finish() {
        // Reports success without finishing the data provider.
        return true;
    }
}
