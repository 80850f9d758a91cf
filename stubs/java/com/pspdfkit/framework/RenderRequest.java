// Stand-in for the PDF SDK type com.pspdfkit.framework.RenderRequest (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.document.PdfDocument;

public class RenderRequest {
    public static class Builder {
        public Builder(PdfDocument p0, int p1) { }
        public RenderRequest.Builder priority(int p0) { return null; }
    }
}
