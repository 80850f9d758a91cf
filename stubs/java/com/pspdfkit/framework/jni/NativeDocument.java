// Stand-in for the PDF SDK type com.pspdfkit.framework.jni.NativeDocument (only what the app and the SDK copy call).
package com.pspdfkit.framework.jni;

public class NativeDocument {
    public NativePageInfo getPageInfo(int p0) { return null; }
    public String getPageLabel(int p0, boolean p1) { return null; }
}
