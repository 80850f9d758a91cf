// Stand-in for the PDF SDK type com.pspdfkit.framework.ImagePickedHandler (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.document.image.ImagePicker;

public class ImagePickedHandler implements ImagePicker.OnImagePickedListener {
    public Object context;
    public ImagePickedHandler() { }
    public ImagePickedHandler(Object p0, Object p1, Object p2, Object p3) { }
}
