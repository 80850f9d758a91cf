// Stand-in for the PDF SDK type com.pspdfkit.configuration.rendering.PageRenderConfiguration (only what the app and the SDK copy call).
package com.pspdfkit.configuration.rendering;

import android.graphics.Bitmap;
import com.pspdfkit.ui.drawable.PdfDrawable;
import java.util.List;

public class PageRenderConfiguration {
    public Integer formHighlightColor;
    public Integer formItemHighlightColor;
    public Integer formRequiredFieldBorderColor;
    public boolean invertColors;
    public int paperColor;
    public boolean redactionAnnotationPreviewEnabled;
    public List<PdfDrawable> renderedDrawables;
    public Bitmap reuseBitmap;
    public boolean toGrayscale;
    /**
     * Builder methods and build() return null here, while the SDK's builder returns itself for
     * chaining and build() gives a configuration.
     */
    public static class Builder {
        public PageRenderConfiguration build() { return null; }
        public PageRenderConfiguration.Builder formHighlightColor(int p0) { return null; }
        public PageRenderConfiguration.Builder formItemHighlightColor(int p0) { return null; }
        public PageRenderConfiguration.Builder formRequiredFieldBorderColor(int p0) { return null; }
        public PageRenderConfiguration.Builder invertColors(boolean p0) { return null; }
        public PageRenderConfiguration.Builder paperColor(int p0) { return null; }
        public PageRenderConfiguration.Builder redactionAnnotationPreviewEnabled(boolean p0) { return null; }
        public PageRenderConfiguration.Builder toGrayscale(boolean p0) { return null; }
    }
}
