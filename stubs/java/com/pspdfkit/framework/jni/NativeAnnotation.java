// Stand-in for the PDF SDK type com.pspdfkit.framework.jni.NativeAnnotation (only what the app and the SDK copy call).
package com.pspdfkit.framework.jni;

public class NativeAnnotation {
}
