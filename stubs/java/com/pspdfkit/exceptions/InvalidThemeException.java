// Stand-in for the PDF SDK type com.pspdfkit.exceptions.InvalidThemeException (only what the app and the SDK copy call).
package com.pspdfkit.exceptions;

public class InvalidThemeException extends RuntimeException {
    public InvalidThemeException() { }
    public InvalidThemeException(String p0) { }
}
