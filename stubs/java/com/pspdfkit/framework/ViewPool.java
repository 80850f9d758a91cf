// Stand-in for the PDF SDK type com.pspdfkit.framework.ViewPool (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class ViewPool<T> {
    public ViewPool(int p0) { }
    public T acquire(ViewPool.Factory<T> p0) { return null; }
    public void release(T p0) { }
    public interface Factory<T> {
        T create();
    }
}
