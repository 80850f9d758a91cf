// Stand-in for the PDF SDK type com.pspdfkit.annotations.defaults.StampAnnotationDefaultsProvider (only what the app and the SDK copy call).
package com.pspdfkit.annotations.defaults;

import android.content.Context;
import java.util.EnumSet;

public class StampAnnotationDefaultsProvider implements AnnotationDefaultsProvider {
    public StampAnnotationDefaultsProvider() { }
    public StampAnnotationDefaultsProvider(Context p0) { }
    @Override public EnumSet<AnnotationProperty> getSupportedProperties() { return null; }
}
