// Stand-in for the PDF SDK type com.pspdfkit.framework.SubTableB (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class SubTableB {
    public SubTableB init(int p0, Object p1) { return null; }
}
