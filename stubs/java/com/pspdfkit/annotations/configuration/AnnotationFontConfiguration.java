// Stand-in for the PDF SDK type com.pspdfkit.annotations.configuration.AnnotationFontConfiguration (only what the app and the SDK copy call).
package com.pspdfkit.annotations.configuration;

import com.pspdfkit.ui.fonts.Font;
import java.util.List;

public interface AnnotationFontConfiguration {
    List<Font> getAvailableFonts();
    Font getDefaultFont();
}
