// Stand-in for the PDF SDK type com.pspdfkit.document.metadata.DocumentXmpMetadata (only what the app and the SDK copy call).
package com.pspdfkit.document.metadata;

import com.pspdfkit.document.PdfValue;

public interface DocumentXmpMetadata {
    Object it = null;
    Object multipleValues = null;
    Object singleValue = null;
    PdfValue get(String p0, String p1);
    default Object getNativeMetadata() { return null; }
    void set(String p0, String p1, String p2, String p3);
}
