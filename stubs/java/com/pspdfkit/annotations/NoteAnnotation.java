// Stand-in for the PDF SDK type com.pspdfkit.annotations.NoteAnnotation (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

public class NoteAnnotation extends Annotation {
    public String getIconName() { return null; }
}
