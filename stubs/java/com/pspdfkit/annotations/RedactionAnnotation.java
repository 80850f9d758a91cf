// Stand-in for the PDF SDK type com.pspdfkit.annotations.RedactionAnnotation (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

public class RedactionAnnotation extends BaseRectsAnnotation {
    public int getOutlineColor() { return 0; }
    public String getOverlayText() { return null; }
    public Object setOutlineColor(int p0) { return null; }
    public Object setOverlayText(String p0) { return null; }
    public Object setRepeatOverlayText(boolean p0) { return null; }
    public boolean shouldRepeatOverlayText() { return false; }
}
