// Stand-in for the PDF SDK type com.pspdfkit.document.DocumentSaveOptions (only what the app and the SDK copy call).
package com.pspdfkit.document;

public class DocumentSaveOptions {
    public boolean getPassword() { return false; }
    public DocumentSaveOptions.PdfVersion getPdfVersion() { return null; }
    public Object getPermissions() { return null; }
    public static class PdfVersion {
        public Object getMajorVersion() { return null; }
        public Object getMaxEncryptionKeyLength() { return null; }
        public Object getMinorVersion() { return null; }
    }
}
