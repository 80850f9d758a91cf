// Stand-in for the PDF SDK type com.pspdfkit.document.image.ImagePicker (only what the app and the SDK copy call).
package com.pspdfkit.document.image;

import android.net.Uri;
import androidx.fragment.app.FragmentManager;

public class ImagePicker {
    public ImagePicker(FragmentManager p0, String p1) { }
    public static void deleteTemporaryFile(Object p0, Uri p1) { }
    public ImagePicker setOnImagePickedListener(ImagePicker.OnImagePickedListener p0) { return null; }
    public void startImageGallery() { }
    public interface OnImagePickedListener {
    }
}
