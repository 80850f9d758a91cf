// Stand-in for the PDF SDK type com.pspdfkit.framework.DocumentEditor (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class DocumentEditor {
    public DocumentSaveCallback exportListener;
    public DocumentSaveCallback saveObserver;
}
