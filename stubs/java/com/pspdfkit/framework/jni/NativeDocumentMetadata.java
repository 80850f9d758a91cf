// Stand-in for the PDF SDK type com.pspdfkit.framework.jni.NativeDocumentMetadata (only what the app and the SDK copy call).
package com.pspdfkit.framework.jni;

public class NativeDocumentMetadata {
    public static NativeDocumentMetadata create(Object p0) { return null; }
}
