// Stand-in for the PDF SDK type com.pspdfkit.utils.EdgeInsets (only what the app and the SDK copy call).
package com.pspdfkit.utils;

public class EdgeInsets {
    public float bottom;
    public float left;
    public float right;
    public float top;
    public EdgeInsets() { }
    public EdgeInsets(float p0, float p1, float p2, float p3) { }
}
