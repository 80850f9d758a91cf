// Stand-in for the PDF SDK type com.pspdfkit.framework.jni.NativePDFVersion (only what the app and the SDK copy call).
package com.pspdfkit.framework.jni;

public class NativePDFVersion {
    public NativePDFVersion() { }
    public NativePDFVersion(byte p0, byte p1) { }
}
