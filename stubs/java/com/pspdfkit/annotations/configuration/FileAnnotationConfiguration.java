// Stand-in for the PDF SDK type com.pspdfkit.annotations.configuration.FileAnnotationConfiguration (only what the app and the SDK copy call).
package com.pspdfkit.annotations.configuration;

public interface FileAnnotationConfiguration extends AnnotationConfiguration {
    static FileAnnotationConfiguration.Builder builder() { return null; }
    public interface Builder {
        FileAnnotationConfiguration build();
    }
}
