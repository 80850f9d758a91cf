// Stand-in for the PDF SDK type com.pspdfkit.framework.utilities.KeyValuePair (only what the app and the SDK copy call).
package com.pspdfkit.framework.utilities;

public class KeyValuePair {
    public static Object of(String p0, int p1) { return null; }
}
