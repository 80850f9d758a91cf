// Stand-in for the PDF SDK type com.pspdfkit.annotations.configuration.AnnotationOverlayTextConfiguration (only what the app and the SDK copy call).
package com.pspdfkit.annotations.configuration;

public interface AnnotationOverlayTextConfiguration {
}
