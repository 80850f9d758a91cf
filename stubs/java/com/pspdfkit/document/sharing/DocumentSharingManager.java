// Stand-in for the PDF SDK type com.pspdfkit.document.sharing.DocumentSharingManager (only what the app and the SDK copy call).
package com.pspdfkit.document.sharing;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.ShareActivityContext;

public class DocumentSharingManager {
    public static void shareDocument(ShareActivityContext p0, PdfDocument p1, SharingOptions p2) { }
}
