// Stand-in for the PDF SDK type com.pspdfkit.document.PdfVersion (only what the app and the SDK copy call).
package com.pspdfkit.document;

public class PdfVersion {
    public int getMajorVersion() { return 0; }
    public int getMinorVersion() { return 0; }
    public int getMaxEncryptionKeyLength() { return 0; }
}
