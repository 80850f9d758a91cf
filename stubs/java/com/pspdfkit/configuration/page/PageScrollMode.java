// Stand-in for the PDF SDK type com.pspdfkit.configuration.page.PageScrollMode (only what the app and the SDK copy call).
package com.pspdfkit.configuration.page;

public enum PageScrollMode {
    PER_PAGE, CONTINUOUS;
}
