// Stand-in for the PDF SDK type com.pspdfkit.framework.DocumentFragment (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class DocumentFragment {
    public static void access$3800(DocumentFragment p0, boolean p1, int p2) { }
}
