// Stand-in for the PDF SDK type com.pspdfkit.document.sharing.SharingOptions (only what the app and the SDK copy call).
package com.pspdfkit.document.sharing;

public class SharingOptions {
    public static Object parsePageRange(String p0, Object p1) { return null; }
}
