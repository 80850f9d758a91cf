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
    public static class Builder {
    }
}
