// Stand-in for the PDF SDK type com.pspdfkit.framework.Listener (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class Listener<T> {
    public Listener() { }
    public Listener(Class<T> p0, Listener.ListenerCallback<? super T> p1) { }
    public boolean canRedo(PendingChange p0) { return false; }
    public boolean canUndo(PendingChange p0) { return false; }
    public void redo(PendingChange p0) { }
    public void undo(PendingChange p0) { }
    public interface ListenerCallback<T> {
    }
}
