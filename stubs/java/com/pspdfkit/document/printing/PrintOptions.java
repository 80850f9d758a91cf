// Stand-in for the PDF SDK type com.pspdfkit.document.printing.PrintOptions (only what the app and the SDK copy call).
package com.pspdfkit.document.printing;

public class PrintOptions {
    public PrintOptions() { }
    public PrintOptions(Object p0) { }
}
