// Stand-in for the PDF SDK type com.pspdfkit.media.MediaUri (only what the app and the SDK copy call).
package com.pspdfkit.media;

public class MediaUri {
    public boolean isVideoUri() { return false; }
    public static MediaUri parse(String p0) { return null; }
}
