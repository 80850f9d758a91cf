// Stand-in for the PDF SDK type com.pspdfkit.framework.MetadataConverters (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.document.PdfValue;

public class MetadataConverters {
    public static PdfValue nativeToPdfValue(Object p0) { return null; }
    public static Object pdfValueToNative(Object p0) { return null; }
}
