// Stand-in for the PDF SDK type com.pspdfkit.framework.AlphaConfigurationAdapter (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class AlphaConfigurationAdapter {
    public AlphaConfigurationAdapter() { }
    public AlphaConfigurationAdapter(Object p0, Object p1) { }
}
