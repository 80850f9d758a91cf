// Stand-in for the PDF SDK type com.pspdfkit.framework.utilities.NameNotFoundException (only what the app and the SDK copy call).
package com.pspdfkit.framework.utilities;

public class NameNotFoundException extends RuntimeException {
    public NameNotFoundException() { }
    public NameNotFoundException(String p0) { }
}
