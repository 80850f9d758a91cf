// Stand-in for the PDF SDK type com.pspdfkit.ui.drawable.PdfDrawableProvider (only what the app and the SDK copy call).
package com.pspdfkit.ui.drawable;

import android.content.Context;
import com.pspdfkit.document.PdfDocument;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class PdfDrawableProvider {
    public static Object NO_FILTERED_PAGES;
    public List<PdfDrawable> getDrawablesForPage(Context p0, PdfDocument p1, int p2) { return Collections.emptyList(); }
    public Set<Integer> getFilteredPages() { return Collections.emptySet(); }
}
