// Stand-in for the PDF SDK type com.pspdfkit.framework.SharingConsumer (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.net.Uri;
import io.reactivex.functions.Consumer;

public class SharingConsumer implements Consumer<Uri> {
    public SharingConsumer() { }
    public SharingConsumer(Object p0, Object p1) { }
    public void accept(Uri p0) { }
}
