// Stand-in for the PDF SDK type com.pspdfkit.framework.SubTableA (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class SubTableA {
    public SubTableA init(int p0, Object p1) { return null; }
}
