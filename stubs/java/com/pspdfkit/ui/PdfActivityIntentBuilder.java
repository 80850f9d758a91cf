// Stand-in for the PDF SDK type com.pspdfkit.ui.PdfActivityIntentBuilder (only what the app and the SDK copy call).
package com.pspdfkit.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;

public class PdfActivityIntentBuilder {
    public PdfActivityIntentBuilder activityClass(Class<?> p0) { return null; }
    public Intent build() { return null; }
    public PdfActivityIntentBuilder configuration(PdfActivityConfiguration p0) { return null; }
    public static PdfActivityIntentBuilder fromUri(Context p0, Uri p1) { return null; }
}
