// Stand-in for the PDF SDK type com.pspdfkit.framework.FrameworkServices (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.configuration.PdfConfiguration;

public class FrameworkServices {
    public static FrameworkServices.FeatureChecker getFeatureChecker() { return null; }
    public static class FeatureChecker {
        public boolean hasFormWidgetsEnabled(PdfConfiguration p0) { return false; }
        public boolean hasFormsEnabled(PdfConfiguration p0) { return false; }
    }
}
