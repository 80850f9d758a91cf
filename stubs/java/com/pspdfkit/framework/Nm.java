// Stand-in for the PDF SDK type com.pspdfkit.framework.Nm (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class Nm {
    public enum a {
        NO_DRAG, DRAGGING_LEFT, DRAGGING_RIGHT;
    }
    public interface c {
        void a(Nm.a p0);
    }
}
