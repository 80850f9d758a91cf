// Stand-in for the PDF SDK type com.pspdfkit.framework.PreviewConfigurationAdapter (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class PreviewConfigurationAdapter {
    public PreviewConfigurationAdapter() { }
    public PreviewConfigurationAdapter(Object p0, Object p1) { }
}
