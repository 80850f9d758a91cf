// Stand-in for the PDF SDK type com.pspdfkit.framework.DocumentInfoSerializable (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public interface DocumentInfoSerializable {
    default Object getDocument() { return null; }
    default int getPageIndex() { return 0; }
}
