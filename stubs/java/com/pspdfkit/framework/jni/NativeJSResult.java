// Stand-in for the PDF SDK type com.pspdfkit.framework.jni.NativeJSResult (only what the app and the SDK copy call).
package com.pspdfkit.framework.jni;

public class NativeJSResult {
    public NativeJSResult(String p0, String p1, String p2) { }
}
