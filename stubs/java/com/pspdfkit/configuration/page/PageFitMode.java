// Stand-in for the PDF SDK type com.pspdfkit.configuration.page.PageFitMode (only what the app and the SDK copy call).
package com.pspdfkit.configuration.page;

public enum PageFitMode {
    FIT_TO_WIDTH, FIT_TO_SCREEN;
}
