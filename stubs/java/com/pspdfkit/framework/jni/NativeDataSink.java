// Stand-in for the PDF SDK type com.pspdfkit.framework.jni.NativeDataSink (only what the app and the SDK copy call).
package com.pspdfkit.framework.jni;

public class NativeDataSink {
    public boolean finish() { return false; }
    public boolean writeData(byte[] p0) { return false; }
}
