package com.pspdfkit.framework;

import android.net.Uri;

/**
 * Notified when a document save or export completes.
 */
public interface DocumentSaveCallback {


    /**
     * Called when the document has been saved.
     */
    void onDocumentSaved();

    /**
     * Called when the document has been exported.
     *
     * @param uri URI of the exported document.
     */
    void onDocumentExported(Uri uri);

}
