// Stand-in for the PDF SDK type com.pspdfkit.framework.DocumentsChangedListenerAdapter (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.ui.DocumentDescriptor;

public class DocumentsChangedListenerAdapter {
    public void onDocumentAdded(DocumentDescriptor p0) { }
    public void onDocumentRemoved(DocumentDescriptor p0) { }
}
