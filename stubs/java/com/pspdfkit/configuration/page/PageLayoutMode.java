// Stand-in for the PDF SDK type com.pspdfkit.configuration.page.PageLayoutMode (only what the app and the SDK copy call).
package com.pspdfkit.configuration.page;

public enum PageLayoutMode {
    DOUBLE, AUTO, SINGLE;
}
