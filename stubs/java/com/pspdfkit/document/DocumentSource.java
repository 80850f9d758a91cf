// Stand-in for the PDF SDK type com.pspdfkit.document.DocumentSource (only what the app and the SDK copy call).
package com.pspdfkit.document;

import android.net.Uri;
import com.pspdfkit.document.providers.DataProvider;

public class DocumentSource {
    public DataProvider getDataProvider() { return null; }
    public Uri getFileUri() { return null; }
    public boolean isFileSource() { return false; }
}
