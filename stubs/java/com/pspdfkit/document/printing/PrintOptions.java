// Stand-in for the PDF SDK type com.pspdfkit.document.printing.PrintOptions (only what the app and the SDK copy call).
package com.pspdfkit.document.printing;

import com.pspdfkit.datastructures.Range;
import java.util.List;

public class PrintOptions {
    public PrintOptions(boolean p0, List<Range> p1) { }
}
