// Stand-in for the PDF SDK type com.pspdfkit.framework.jni.NativeProcessorDelegate (only what the app and the SDK copy call).
package com.pspdfkit.framework.jni;

public class NativeProcessorDelegate {
    public void completion(boolean p0, String p1) { }
    public void error(NativeProcessorErrorType p0, String p1) { }
    public boolean isCanceled() { return false; }
    public void progress(int p0, int p1) { }
}
