// Stand-in for the PDF SDK type com.pspdfkit.framework.Nm (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class Nm {
    public static Object a;
    public static Object c;
}
