// Stand-in for the PDF SDK type com.pspdfkit.framework.jni.NativeDocumentProvider (only what the app and the SDK copy call).
package com.pspdfkit.framework.jni;

public class NativeDocumentProvider {
    public void configureDocumentScriptExecutor(NativeJSVirtualMachine p0) { }
    public void executeDocumentLevelJavascripts() { }
    public static int getDefaultMaximumAlternateDocuments() { return 0; }
    public NativeJSDocumentScriptExecutor getDocumentScriptExecutor() { return null; }
}
