// Stand-in for the PDF SDK type com.pspdfkit.framework.TextSizeConfigurationAdapter (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class TextSizeConfigurationAdapter {
    public TextSizeConfigurationAdapter() { }
    public TextSizeConfigurationAdapter(Object p0, Object p1) { }
}
