// Stand-in for the PDF SDK type com.pspdfkit.ui.PSPDFKitViews (only what the app and the SDK copy call).
package com.pspdfkit.ui;

public class PSPDFKitViews {
    public enum Type {
        VIEW_SEARCH, VIEW_OUTLINE;
    }
}
