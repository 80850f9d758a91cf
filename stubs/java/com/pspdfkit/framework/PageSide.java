// Stand-in for the PDF SDK type com.pspdfkit.framework.PageSide (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public enum PageSide {
    LEFT, RIGHT;
}
