// Stand-in for the PDF SDK type com.pspdfkit.media.MediaUri (only what the app and the SDK copy call).
package com.pspdfkit.media;

public class MediaUri {
    public static boolean parse(boolean p0) { return false; }
}
