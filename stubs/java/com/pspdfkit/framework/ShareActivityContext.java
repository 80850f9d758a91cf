// Stand-in for the PDF SDK type com.pspdfkit.framework.ShareActivityContext (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class ShareActivityContext {
    public ShareActivityContext() { }
    public ShareActivityContext(Object p0, Object p1) { }
}
