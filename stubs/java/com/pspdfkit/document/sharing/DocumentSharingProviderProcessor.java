// Stand-in for the PDF SDK type com.pspdfkit.document.sharing.DocumentSharingProviderProcessor (only what the app and the SDK copy call).
package com.pspdfkit.document.sharing;

import android.content.Context;
import android.net.Uri;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.files.EmbeddedFile;
import io.reactivex.Single;

public class DocumentSharingProviderProcessor {
    public DocumentSharingProviderProcessor() { }
    public static Single<Uri> prepareDocumentForSharing(Context p0, PdfDocument p1, String p2) { return Single.never(); }
    public static Single<Uri> prepareEmbeddedFileForSharing(Context p0, EmbeddedFile p1) { return Single.never(); }
}
