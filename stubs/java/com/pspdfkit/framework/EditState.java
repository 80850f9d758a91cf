// Stand-in for the PDF SDK type com.pspdfkit.framework.EditState (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class EditState {
    public Object draw(Object p0, Object p1, Object p2, Object p3, float p4) { return null; }
    public boolean getStatus() { return false; }
    public static class Status {
        public static Object DONE;
        public static boolean IN_PROGRESS;
    }
}
