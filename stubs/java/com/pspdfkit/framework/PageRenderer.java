// Stand-in for the PDF SDK type com.pspdfkit.framework.PageRenderer (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.AnnotationType;
import java.util.EnumSet;

public class PageRenderer {
    public static EnumSet<AnnotationType> excludedTypes;
    public static Object render(Object p0) { return null; }
}
