// Stand-in for the PDF SDK type com.pspdfkit.framework.jni.NativeJSEventSourceTargetInfo (only what the app and the SDK copy call).
package com.pspdfkit.framework.jni;

public class NativeJSEventSourceTargetInfo {
    public NativeJSEventSourceTargetInfo(NativeDocumentProvider p0, String p1) { }
}
