// Stand-in for the PDF SDK type com.pspdfkit.framework.DrawingState (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class DrawingState {
    public enum Status {
        DONE, IN_PROGRESS;
    }
}
