// Stand-in for the PDF SDK type com.pspdfkit.ui.DocumentDescriptor (only what the app and the SDK copy call).
package com.pspdfkit.ui;

public class DocumentDescriptor {
    public static Object fromDocument(Object p0) { return null; }
}
