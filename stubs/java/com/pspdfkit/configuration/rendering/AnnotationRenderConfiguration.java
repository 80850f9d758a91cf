// Stand-in for the PDF SDK type com.pspdfkit.configuration.rendering.AnnotationRenderConfiguration (only what the app and the SDK copy call).
package com.pspdfkit.configuration.rendering;

public class AnnotationRenderConfiguration {
    public static class Builder {
        public AnnotationRenderConfiguration.Builder redactionAnnotationPreviewEnabled(boolean p0) { return null; }
    }
}
