// Stand-in for the PDF SDK type com.pspdfkit.framework.jni.NativeDocument (only what the app and the SDK copy call).
package com.pspdfkit.framework.jni;

import java.util.HashMap;

public class NativeDocument {
    public HashMap<String,String> getMetadata() { return null; }
    public NativePageInfo getPageInfo(int p0) { return null; }
    public String getPageLabel(int p0, boolean p1) { return null; }
}
