// Stand-in for the PDF SDK type com.pspdfkit.framework.FlatVector (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class FlatVector {
    public FlatVector assign(Object p0, Object p1) { return null; }
}
