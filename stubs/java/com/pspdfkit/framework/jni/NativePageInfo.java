// Stand-in for the PDF SDK type com.pspdfkit.framework.jni.NativePageInfo (only what the app and the SDK copy call).
package com.pspdfkit.framework.jni;

import android.graphics.RectF;
import com.pspdfkit.utils.Size;

public class NativePageInfo {
    public byte getOverrideRotation() { return (byte) 0; }
    public byte getRotation() { return (byte) 0; }
    public RectF getScreenRect() { return null; }
    public Size getSize() { return null; }
}
