// Stand-in for the PDF SDK type com.pspdfkit.framework.PageTextProvider (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class PageTextProvider implements NativeAnnotationProvider {
    public PageTextProvider() { }
    public PageTextProvider(InternalDocument p0) { }
}
