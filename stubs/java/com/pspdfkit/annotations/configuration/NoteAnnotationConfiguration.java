// Stand-in for the PDF SDK type com.pspdfkit.annotations.configuration.NoteAnnotationConfiguration (only what the app and the SDK copy call).
package com.pspdfkit.annotations.configuration;

import android.content.Context;

public interface NoteAnnotationConfiguration extends AnnotationConfiguration {
    static NoteAnnotationConfiguration.Builder builder(Context p0) { return null; }
    public interface Builder {
        default NoteAnnotationConfiguration build() { return null; }
    }
}
