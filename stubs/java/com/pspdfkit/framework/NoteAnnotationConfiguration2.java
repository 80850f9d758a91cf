// Stand-in for the PDF SDK type com.pspdfkit.framework.NoteAnnotationConfiguration2 (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.configuration.FileAnnotationConfiguration;

public class NoteAnnotationConfiguration2 implements FileAnnotationConfiguration {
    public NoteAnnotationConfiguration2() { }
    public NoteAnnotationConfiguration2(Object p0) { }
}
