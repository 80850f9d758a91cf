// Stand-in for the PDF SDK type com.pspdfkit.annotations.FileAnnotation (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

public class FileAnnotation extends Annotation {
    public String getIconName() { return null; }
}
