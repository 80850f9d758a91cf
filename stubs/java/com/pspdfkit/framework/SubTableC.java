// Stand-in for the PDF SDK type com.pspdfkit.framework.SubTableC (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class SubTableC {
    public SubTableC init(int p0, Object p1) { return null; }
}
