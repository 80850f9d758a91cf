// Stand-in for the PDF SDK type com.pspdfkit.framework.ViewStateTracker (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class ViewStateTracker {
    public static class ZoomRequest {
    }
}
