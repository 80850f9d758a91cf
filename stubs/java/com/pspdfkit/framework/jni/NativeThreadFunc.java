// Stand-in for the PDF SDK type com.pspdfkit.framework.jni.NativeThreadFunc (only what the app and the SDK copy call).
package com.pspdfkit.framework.jni;

public class NativeThreadFunc {
    public void run() { }
}
