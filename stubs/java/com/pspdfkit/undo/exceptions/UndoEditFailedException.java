// Stand-in for the PDF SDK type com.pspdfkit.undo.exceptions.UndoEditFailedException (only what the app and the SDK copy call).
package com.pspdfkit.undo.exceptions;

public class UndoEditFailedException extends RuntimeException {
    public UndoEditFailedException() { }
    public UndoEditFailedException(String p0) { }
    public UndoEditFailedException(String p0, Exception p1) { }
}
