// Stand-in for the PDF SDK type com.pspdfkit.configuration.activity.PdfActivityConfiguration (only what the app and the SDK copy call).
package com.pspdfkit.configuration.activity;

import android.content.Context;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import java.util.List;

public class PdfActivityConfiguration {
    /**
     * Every method here returns null, build() included, so chained calls fail; the SDK's builder
     * returns itself and build() gives a configuration.
     */
    public static class Builder {
        public Builder(Context p0) { }
        public PdfActivityConfiguration.Builder autosaveEnabled(boolean p0) { return null; }
        public PdfActivityConfiguration build() { return null; }
        public PdfActivityConfiguration.Builder disableAnnotationEditing() { return null; }
        public PdfActivityConfiguration.Builder disableAnnotationList() { return null; }
        public PdfActivityConfiguration.Builder disableShare() { return null; }
        public PdfActivityConfiguration.Builder disableFormEditing() { return null; }
        public PdfActivityConfiguration.Builder enableFormEditing() { return null; }
        public PdfActivityConfiguration.Builder enablePrinting() { return null; }
        public PdfActivityConfiguration.Builder enabledAnnotationTools(List<AnnotationTool> p0) { return null; }
        public PdfActivityConfiguration.Builder fitMode(PageFitMode p0) { return null; }
        public PdfActivityConfiguration.Builder hideDocumentTitleOverlay() { return null; }
        public PdfActivityConfiguration.Builder layout(int p0) { return null; }
        public PdfActivityConfiguration.Builder layoutMode(PageLayoutMode p0) { return null; }
        public PdfActivityConfiguration.Builder page(int p0) { return null; }
        public PdfActivityConfiguration.Builder restoreLastViewedPage(boolean p0) { return null; }
    }
}
