// Stand-in for the PDF SDK type com.pspdfkit.framework.jni.NativeAnnotationPager (only what the app and the SDK copy call).
package com.pspdfkit.framework.jni;

import java.util.ArrayList;

public class NativeAnnotationPager {
    public ArrayList<NativeAnnotation> get(int p0, int p1) { return null; }
    public int size() { return 0; }
}
