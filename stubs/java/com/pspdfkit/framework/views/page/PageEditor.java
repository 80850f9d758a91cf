// Stand-in for the PDF SDK type com.pspdfkit.framework.views.page.PageEditor (only what the app and the SDK copy call).
package com.pspdfkit.framework.views.page;

import com.pspdfkit.annotations.Annotation;

public class PageEditor {
    public PageEditor.SelectedAnnotations getSelectedAnnotations() { return null; }
    public Object reset() { return null; }
    public Object updateSelectedAnnotation(Annotation p0) { return null; }
    public static class SelectedAnnotations {
        public boolean contains(Annotation p0) { return false; }
    }
}
