// Stand-in for the PDF SDK type com.pspdfkit.framework.FullPageRenderOptionsBuilder (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.rendering.PageRenderConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.drawable.PdfDrawable;
import java.util.List;

/**
 * Setters and build return null, not the builder or options, so a chained second call throws
 * NullPointerException.
 */
public class FullPageRenderOptionsBuilder {
    public FullPageRenderOptionsBuilder(PdfDocument p0, int p1) { }
    public FullPageRenderOptionsBuilder applyConfiguration(PageRenderConfiguration p0) { return null; }
    public RenderOptions build() { return null; }
    public FullPageRenderOptionsBuilder setAnnotationTypes(List<AnnotationType> p0) { return null; }
    public FullPageRenderOptionsBuilder setDrawables(List<PdfDrawable> p0) { return null; }
    public FullPageRenderOptionsBuilder setFormRequiredFieldBorderColor(int p0) { return null; }
    public FullPageRenderOptionsBuilder setHeight(int p0) { return null; }
    public FullPageRenderOptionsBuilder setQuality(int p0) { return null; }
    public FullPageRenderOptionsBuilder setRedactionPreviewEnabled(boolean p0) { return null; }
    public FullPageRenderOptionsBuilder setWidth(int p0) { return null; }
}
