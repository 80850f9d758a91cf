// Stand-in for the PDF SDK type com.pspdfkit.framework.DocumentInfoController (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class DocumentInfoController {
    public Object toggleEditing() { return null; }
}
