// Stand-in for the PDF SDK type com.pspdfkit.framework.jni.NativeJSVirtualMachine (only what the app and the SDK copy call).
package com.pspdfkit.framework.jni;

public class NativeJSVirtualMachine {
    public static NativeJSVirtualMachine create(String p0) { return null; }
}
