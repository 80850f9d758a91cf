// Stand-in for the PDF SDK type com.pspdfkit.annotations.defaults.AnnotationDefaultsFontProvider (only what the app and the SDK copy call).
package com.pspdfkit.annotations.defaults;

import com.pspdfkit.ui.fonts.Font;
import java.util.List;

public interface AnnotationDefaultsFontProvider extends AnnotationDefaultsProvider {
    List<Font> getAvailableFonts();
    Font getDefaultFont();
}
