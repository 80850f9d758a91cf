// Stand-in for the PDF SDK type com.pspdfkit.document.DocumentSaveOptions (only what the app and the SDK copy call).
package com.pspdfkit.document;

public class DocumentSaveOptions {
    public String getPassword() { return null; }
    public PdfVersion getPdfVersion() { return null; }
    public Object getPermissions() { return null; }
}
