// Stand-in for the PDF SDK type com.pspdfkit.document.printing.PrintActivity (only what the app and the SDK copy call).
package com.pspdfkit.document.printing;

import android.content.Context;
import android.content.Intent;
import com.pspdfkit.document.PdfDocument;

public class PrintActivity {
    public static Intent getStartIntent(Context p0, PdfDocument p1, PrintOptions p2, String p3) { return null; }
}
