// Stand-in for the PDF SDK type com.pspdfkit.ui.documentinfo.OnDocumentInfoViewSaveListener (only what the app and the SDK copy call).
package com.pspdfkit.ui.documentinfo;

import com.pspdfkit.framework.InternalDocument;

public class OnDocumentInfoViewSaveListener {
    public void onDocumentInfoChangesSaved(InternalDocument p0) { }
}
