// Stand-in for the PDF SDK type com.pspdfkit.ui.PdfActivityImpl (only what the app and the SDK copy call).
package com.pspdfkit.ui;

import com.pspdfkit.configuration.PdfConfiguration;

public class PdfActivityImpl {
    public PdfConfiguration getConfiguration() { return null; }
    public PdfActivity getParentActivity() { return null; }
    public PdfActivityImpl.Views getViews() { return null; }
    public void showPrintDialog() { }
    public void showSaveAsDialog() { }
    public static class Views {
        public PdfFragment getFragment() { return null; }
        public Object toggleView(PSPDFKitViews.Type p0) { return null; }
    }
}
