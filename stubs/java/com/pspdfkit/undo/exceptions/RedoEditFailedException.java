// Stand-in for the PDF SDK type com.pspdfkit.undo.exceptions.RedoEditFailedException (only what the app and the SDK copy call).
package com.pspdfkit.undo.exceptions;

public class RedoEditFailedException extends RuntimeException {
    public RedoEditFailedException() { }
    public RedoEditFailedException(String p0) { }
    public RedoEditFailedException(String p0, Exception p1) { }
}
