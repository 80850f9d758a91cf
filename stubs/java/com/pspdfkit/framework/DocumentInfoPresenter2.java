// Stand-in for the PDF SDK type com.pspdfkit.framework.DocumentInfoPresenter2 (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class DocumentInfoPresenter2 extends DocumentInfoController {
    public void attach(DocumentInfoView p0, DocumentInfoSerializable p1) { }
    public DocumentInfoSerializable getState() { return null; }
    public void release() { }
}
