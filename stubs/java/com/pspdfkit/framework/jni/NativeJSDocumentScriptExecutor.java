// Stand-in for the PDF SDK type com.pspdfkit.framework.jni.NativeJSDocumentScriptExecutor (only what the app and the SDK copy call).
package com.pspdfkit.framework.jni;

import com.pspdfkit.framework.PlatformDelegate;

public class NativeJSDocumentScriptExecutor {
    public NativeJSResult executeJavascriptAction(String p0, NativeJSEventSourceTargetInfo p1) { return null; }
    public NativeJSResult onFieldBlur(NativeJSEventSourceTargetInfo p0) { return null; }
    public NativeJSResult onFieldFocus(NativeJSEventSourceTargetInfo p0) { return null; }
    public NativeJSResult onFieldFormat(NativeJSEventSourceTargetInfo p0) { return null; }
    public NativeJSResult onFieldMouseDown(NativeJSEventSourceTargetInfo p0) { return null; }
    public NativeJSResult onFieldMouseEnter(NativeJSEventSourceTargetInfo p0) { return null; }
    public NativeJSResult onFieldMouseExit(NativeJSEventSourceTargetInfo p0) { return null; }
    public NativeJSResult onFieldMouseUp(NativeJSEventSourceTargetInfo p0) { return null; }
    public NativeJSResult onLinkMouseUp(int p0, int p1, NativeJSEventSourceTargetInfo p2) { return null; }
    public void setPlatformDelegate(PlatformDelegate p0) { }
}
