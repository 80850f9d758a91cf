// Stand-in for the PDF SDK type com.pspdfkit.framework.DocumentCoordinator (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.ui.DocumentDescriptor;

public class DocumentCoordinator {
    public void setDocument(DocumentDescriptor p0) { }
}
