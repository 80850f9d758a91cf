// Stand-in for the PDF SDK type com.pspdfkit.framework.PairTable (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class PairTable {
    public PairTable init(int p0, Object p1) { return null; }
}
