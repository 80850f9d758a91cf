// Stand-in for the PDF SDK type com.pspdfkit.annotations.configuration.SoundAnnotationConfiguration (only what the app and the SDK copy call).
package com.pspdfkit.annotations.configuration;

public interface SoundAnnotationConfiguration extends AnnotationConfiguration {
    static SoundAnnotationConfiguration.Builder builder() { return null; }
    public interface Builder {
        default SoundAnnotationConfiguration build() { return null; }
    }
}
