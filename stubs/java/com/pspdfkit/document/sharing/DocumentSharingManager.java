// Stand-in for the PDF SDK type com.pspdfkit.document.sharing.DocumentSharingManager (only what the app and the SDK copy call).
package com.pspdfkit.document.sharing;

public class DocumentSharingManager {
    public static Object shareDocument() { return null; }
}
