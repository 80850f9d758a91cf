// Stand-in for the PDF SDK type com.pspdfkit.annotations.configuration.EraserToolConfiguration (only what the app and the SDK copy call).
package com.pspdfkit.annotations.configuration;

public interface EraserToolConfiguration extends AnnotationConfiguration {
    static EraserToolConfiguration.Builder builder() { return null; }
    public interface Builder {
        default EraserToolConfiguration build() { return null; }
    }
}
