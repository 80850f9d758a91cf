// Stand-in for the PDF SDK type com.pspdfkit.framework.jni.NativeDocumentSecurityOptions (only what the app and the SDK copy call).
package com.pspdfkit.framework.jni;

public class NativeDocumentSecurityOptions {
    public NativeDocumentSecurityOptions() { }
    public NativeDocumentSecurityOptions(String p0, String p1, int p2, Object p3, NativePDFVersion p4, Object p5) { }
}
