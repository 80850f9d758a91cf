// Stand-in for the PDF SDK type com.pspdfkit.ui.drawable.PdfDrawableProvider (only what the app and the SDK copy call).
package com.pspdfkit.ui.drawable;

import java.util.Collections;
import java.util.Set;

public class PdfDrawableProvider {
    public static Object NO_FILTERED_PAGES;
    public Set<Integer> getFilteredPages() { return Collections.emptySet(); }
}
