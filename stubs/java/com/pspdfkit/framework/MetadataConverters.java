// Stand-in for the PDF SDK type com.pspdfkit.framework.MetadataConverters (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.document.PdfValue;
import com.pspdfkit.framework.jni.NativePDFObject;

public class MetadataConverters {
    public static PdfValue nativeToPdfValue(NativePDFObject p0) { return null; }
    public static NativePDFObject pdfValueToNative(PdfValue p0) { return null; }
}
