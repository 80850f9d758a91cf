/*
 * Adapts a java.io.OutputStream to NativeDataSink. writeData forwards each byte array to the
 * stream and finish closes it. Any IOException becomes a false return and is not propagated.
 */
package com.pspdfkit.framework.utilities;

import com.pspdfkit.framework.jni.NativeDataSink;

import java.io.IOException;
import java.io.OutputStream;

public class OutputStreamDataSink extends NativeDataSink {

    private OutputStream outputStream;

    public OutputStreamDataSink( OutputStream outputStream ) {
        this.outputStream = outputStream;
    }

    @Override
    public boolean finish() {
        try {
            outputStream.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean writeData(byte[] bytes) {
        try {
            outputStream.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
