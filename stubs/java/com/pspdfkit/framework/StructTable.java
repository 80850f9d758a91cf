// Stand-in for the PDF SDK type com.pspdfkit.framework.StructTable (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class StructTable {
    public StructTable init(int p0, Object p1) { return null; }
}
