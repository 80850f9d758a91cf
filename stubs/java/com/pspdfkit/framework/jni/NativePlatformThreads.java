// Stand-in for the PDF SDK type com.pspdfkit.framework.jni.NativePlatformThreads (only what the app and the SDK copy call).
package com.pspdfkit.framework.jni;

public class NativePlatformThreads {
    public void createThread(String p0, NativeThreadFunc p1, NativeThreadPriority p2) { }
    public Boolean isMainThread() { return null; }
}
