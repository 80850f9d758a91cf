// Stand-in for the PDF SDK type com.pspdfkit.framework.ConsumerOwner (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class ConsumerOwner {
    public static boolean getResultHolder(ConsumerOwner p0) { return false; }
    public static void release(ConsumerOwner p0) { }
    public static void setResultHolder(ConsumerOwner p0, ResultHolder p1) { }
}
