/*
 * Builder for the annotation configuration tied to ANNOTATION_NOTE. It collects properties through
 * the shared base builder and wraps them in a NoteAnnotationConfiguration2 on build.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.configuration.AnnotationProperty;
import com.pspdfkit.annotations.configuration.FileAnnotationConfiguration;

public final class NoteAnnotationConfigurationBuilder
        extends AnnotationConfigurationBuilder<FileAnnotationConfiguration.Builder>
        implements FileAnnotationConfiguration.Builder {

    public NoteAnnotationConfigurationBuilder() {
        super(AnnotationProperty.ANNOTATION_NOTE);
    }

    @Override
    public FileAnnotationConfiguration build() {
        return new NoteAnnotationConfiguration2(getProperties());
    }
}
