// Stand-in for the PDF SDK type com.pspdfkit.framework.RenderRequest (only what the app and the SDK copy call): the settings of one page render.
package com.pspdfkit.framework;

import android.graphics.Bitmap;
import com.pspdfkit.configuration.rendering.PageRenderConfiguration;
import com.pspdfkit.document.PdfDocument;

public class RenderRequest {
    public PdfDocument document;
    public int pageIndex, priority, bitmapWidth, bitmapHeight, offsetX, offsetY, outputWidth, outputHeight;
    public PageRenderConfiguration renderConfiguration;
    public Bitmap bitmap;
    public Object renderExtras, renderOptions;
    public boolean fastRender;
    public static class Builder {
        private final RenderRequest r = new RenderRequest();
        public Builder(PdfDocument document, int pageIndex) { r.document = document; r.pageIndex = pageIndex; }
        public Builder priority(int v) { r.priority = v; return this; }
        public Builder renderConfiguration(PageRenderConfiguration v) { r.renderConfiguration = v; return this; }
        public Builder bitmap(Bitmap v) { r.bitmap = v; return this; }
        public Builder bitmapWidth(int v) { r.bitmapWidth = v; return this; }
        public Builder bitmapHeight(int v) { r.bitmapHeight = v; return this; }
        public Builder offsetX(int v) { r.offsetX = v; return this; }
        public Builder offsetY(int v) { r.offsetY = v; return this; }
        public Builder outputWidth(int v) { r.outputWidth = v; return this; }
        public Builder outputHeight(int v) { r.outputHeight = v; return this; }
        public Builder renderExtras(Object v) { r.renderExtras = v; return this; }
        public Builder renderOptions(Object v) { r.renderOptions = v; return this; }
        public Builder fastRender(boolean v) { r.fastRender = v; return this; }
        public RenderRequest build() { return r; }
    }
}
