// Stand-in for the PDF SDK type com.pspdfkit.framework.ResizeGuidesHelper (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.configuration.PdfConfiguration;

public class ResizeGuidesHelper {
    public ResizeGuidesHelper() { }
    public ResizeGuidesHelper(PdfConfiguration p0) { }
}
