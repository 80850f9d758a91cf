// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationThemeConfiguration (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.Context;

public class AnnotationThemeConfiguration {
    public AnnotationThemeConfiguration(Context p0) { }
}
