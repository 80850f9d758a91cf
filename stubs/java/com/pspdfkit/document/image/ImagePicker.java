// Stand-in for the PDF SDK type com.pspdfkit.document.image.ImagePicker (only what the app and the SDK copy call).
package com.pspdfkit.document.image;

import android.net.Uri;

public class ImagePicker {
    public ImagePicker() { }
    public static void deleteTemporaryFile(Object p0, Uri p1) { }
    public void startImageGallery() { }
    public static class OnImagePickedListener {
    }
}
