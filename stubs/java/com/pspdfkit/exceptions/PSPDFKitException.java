// Stand-in for the PDF SDK type com.pspdfkit.exceptions.PSPDFKitException (only what the app and the SDK copy call).
package com.pspdfkit.exceptions;

public class PSPDFKitException extends RuntimeException {
    public PSPDFKitException() { }
    public PSPDFKitException(String p0) { }
}
